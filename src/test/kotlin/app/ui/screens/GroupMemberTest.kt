/*
 * Bea signs in and creates a group with two other numbers before the family's own user logs in, so
 * the screen is opened by a member who is not admin. The test checks that the admin panel is
 * hidden, then tries to remove a member and to rename the group. The server refuses both; each
 * refusal must show as a toast with its own text, and the server's record must stay unchanged.
 * Last the user leaves the group: the activity finishes, her member entry turns "deleted" and the
 * result carries no relationship.
 */
package app.ui.screens

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import app.db.migration.AppPreferences
import app.errors.ErrorCode
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.TokenAuthMutation
import com.prinora.data.network.query.entity.Phone
import com.prinora.data.network.query.entity.RelationshipExtraData
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.Relationship
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.GroupNavigatorImpl
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A member of someone else's group: the admin's actions are hidden and refused, and the member leaves the group. */
@RunWith(RobolectricTestRunner::class)
class GroupMemberTest {
    @get:Rule val restart = AppRestart()
    private val family = SignedInFamily(paid = false)
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = family.server.stop()

    @Test
    fun aMemberWhoIsNotAdminIsRefusedARemovalAndLeavesTheGroup() {
        // Bea makes a group with Ana and Carl
        val bea = family.send(TokenAuthMutation(TokenAuthMutation.Variables(Phone("600000002", "ES"), "secret1"))) as MyUser
        // Bea's session and refresh tokens are stored before the group below is created, matching
        // the comment that she makes it.
        AppPreferences(app).apply { setSessionToken(bea.token); setRefreshToken(bea.refreshToken) }
        val team = family.send(CreateRelationshipMutation(CreateRelationshipMutation.Variables(listOf("+34600000001", "+34600000003"), "group", RelationshipExtraData("Team")),
            DependencyContainer.timeFormatter(), DependencyContainer.tracker, emptyList())) as Relationship
        // The family's user signs in only after the group exists, so the screen opens for an
        // ordinary member.
        family.logIn()
        family.keep(team)
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java, Intent(app, HomeNavigatorImpl::class.java)).setup().get()
        home.startGroupDetail(team)
        var toGroup: Intent? = null
        waitFor { shadowOf(home).nextStartedActivity?.takeIf { it.component?.className == GroupNavigatorImpl::class.java.name }?.also { toGroup = it } != null }
        val group = Robolectric.buildActivity(GroupNavigatorImpl::class.java, toGroup).setup().get()

        val people = group.findViewById<RecyclerView>(R.id.rvPeople)
        waitFor { (people.adapter?.itemCount ?: 0) > 3 }
        // Checked only after the list has loaded, so the hidden panel is not just a screen still
        // waiting for its data.
        assertEquals(View.GONE, group.findViewById<View>(R.id.llGroupActions).visibility)
        people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); people.layout(0, 0, 1080, 1920)
        // The row is found by the other member's number and clicked on the view directly under the
        // list, which opens the member dialog.
        views(people).filterIsInstance<TextView>().first { it.text.toString() == "+34600000003" }.let { row ->
            generateSequence(row as View) { it.parent as? View }.first { it.parent === people }.performClick()
        }
        views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>()
            .single { it.text == app.getString(R.string.group_user_remove) }.performClick()
        waitFor { ShadowToast.getLatestToast() != null }
        // The expected title is error_generic_code filled with the ordinal of NOT_A_FAMI_ADMIN, so
        // reordering that enum changes the text this test expects.
        assertEquals(app.getString(R.string.error_generic_code, ErrorCode.NOT_A_FAMI_ADMIN.ordinal),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tvToastTitle).text.toString())
        val members = family.server.relationships[team.id.value]!!.members
        // Three entries still "active" show the refused removal changed nothing on the server.
        assertEquals(listOf("active", "active", "active"), members.map { it.status })

        // her rename is refused too, with its message, and the name screen stays for another try
        group.findViewById<View>(R.id.ivModifyGroupName).performClick()
        waitFor { group.findViewById<EditText>(R.id.etName) != null }
        group.findViewById<EditText>(R.id.etName).setText("Club")
        // Clearing the removal's toast makes the wait below end only on the toast from the rename.
        ShadowToast.reset()
        group.findViewById<View>(R.id.btnGroupSetName).performClick()
        waitFor { ShadowToast.getLatestToast() != null }
        val toast = ShadowToast.getLatestToast().view!!
        assertEquals(app.getString(R.string.error_generic_default), toast.findViewById<TextView>(R.id.tvToastTitle).text.toString())
        // The subtitle carries the server's message, while the title is the generic default.
        assertTrue(toast.findViewById<TextView>(R.id.tvToastSubtitle).text.contains("Only admins may do this"))
        assertEquals("Team", family.server.relationships[team.id.value]!!.name)
        // Going back leaves the name screen and returns to the group screen, where the exit button
        // is awaited.
        group.onBackPressed()
        waitFor { group.findViewById<View>(R.id.btnExitGroup) != null }

        group.findViewById<View>(R.id.btnExitGroup).performClick()
        waitFor { group.isFinishing }
        // The members list read before the rename is used again here, and only the signed-in
        // user's entry is checked.
        assertEquals("deleted", members.single { it.user.id == family.me.id }.status)
        assertEquals(null, shadowOf(group).resultIntent.getSerializableExtra("relationship"))
    }
}
