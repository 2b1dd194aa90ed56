/*
 * Signs in a paid family, creates a group with Bea's number through the stub server and opens it
 * from home. It then drives two actions through the dialog of Bea's row before renaming the group.
 * Each action is checked on the server's relationship record, found by the group's id, and the
 * rename also on the screen's title. At the end the admin list must hold only the signed-in user,
 * since Bea was first made admin and then removed.
 */
package app.ui.screens

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.entity.RelationshipExtraData
import com.prinora.domain.entity.Relationship
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.GroupNavigatorImpl
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The admin of a group opens it from home, makes a member admin, removes her and renames the group. */
@RunWith(RobolectricTestRunner::class)
class GroupDetailsViewTest {
    @get:Rule val restart = AppRestart()
    private val family = SignedInFamily(paid = true)
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = family.server.stop()

    @Test
    fun theAdminMakesAMemberAdminRemovesHerAndRenamesTheGroup() {
        family.logIn()
        val made = family.send(CreateRelationshipMutation(CreateRelationshipMutation.Variables(listOf("+34600000002"), "group", RelationshipExtraData("Team")),
            DependencyContainer.timeFormatter(), DependencyContainer.tracker, emptyList())) as Relationship
        family.keep(made)
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java, Intent(app, HomeNavigatorImpl::class.java)).setup().get()
        home.startGroupDetail(made)
        var toGroup: Intent? = null
        // Robolectric records a started activity without launching it, so the wait takes started
        // intents until one targets GroupNavigatorImpl, and keeps that one to build the activity
        // below.
        waitFor { shadowOf(home).nextStartedActivity?.takeIf { it.component?.className == GroupNavigatorImpl::class.java.name }?.also { toGroup = it } != null }
        val group = Robolectric.buildActivity(GroupNavigatorImpl::class.java, toGroup).setup().get()

        val people = group.findViewById<RecyclerView>(R.id.rvPeople)
        // Bea's row is looked for only once the admin actions panel is visible and the list has
        // more than one item.
        waitFor { group.findViewById<View>(R.id.llGroupActions).visibility == View.VISIBLE && (people.adapter?.itemCount ?: 0) > 1 }
        fun beaRow(): View {
            people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); people.layout(0, 0, 1080, 1920)
            // From the name label the sequence climbs through its parents to the view whose parent
            // is the list itself, so the click lands on the whole row.
            return views(people).filterIsInstance<TextView>().first { it.text.toString() == "U600000002" }.let { name ->
                generateSequence(name as View) { it.parent as? View }.first { it.parent === people }
            }
        }
        fun tapOnBea(action: Int) {
            beaRow().performClick()
            // The row click opens a dialog; the action is found by its exact label in the latest
            // dialog, and single() fails if it is missing or shown twice.
            views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().single { it.text == app.getString(action) }.performClick()
        }
        tapOnBea(R.string.group_user_make_admin)
        // The server keeps admins by account id, so Bea's account is looked up by her number to
        // get that id.
        val bea = family.server.accounts.values.single { it.msisdn == "+34600000002" }
        waitFor { bea.id in family.server.relationships[made.id.value]!!.admins }
        // the screen shows her as admin now; removing her takes her out of the group and its admins
        waitFor { beaRow().findViewById<View>(R.id.tvAdmin).visibility == View.VISIBLE }
        tapOnBea(R.string.group_user_remove)
        // Removal is seen as her member entry's status "expelled", so the entry must still exist
        // after she is removed.
        waitFor { family.server.relationships[made.id.value]!!.member(bea.id)!!.status == "expelled" }

        // the rename screen opens with the group's name; once renamed, the title shows the new one and no spinner stays
        group.findViewById<View>(R.id.ivModifyGroupName).performClick()
        waitFor { group.findViewById<EditText>(R.id.etName) != null }
        assertEquals("Team", group.findViewById<EditText>(R.id.etName).text.toString())
        group.findViewById<EditText>(R.id.etName).setText("Cousins")
        group.findViewById<View>(R.id.btnGroupSetName).performClick()
        // The wait ends only when the title shows the new name and the name editor's field is gone
        // from the screen.
        waitFor { group.findViewById<TextView>(R.id.tvGroupName)?.text == "Cousins" && group.findViewById<View>(R.id.etName) == null }
        assertEquals("Cousins", family.server.relationships[made.id.value]!!.name)
        assertEquals(null, group.supportFragmentManager.findFragmentByTag("dialog_loading"))
        assertEquals(listOf(family.me.id), family.server.relationships[made.id.value]!!.admins.toList())
    }
}
