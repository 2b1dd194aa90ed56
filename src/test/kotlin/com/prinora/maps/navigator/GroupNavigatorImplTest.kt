package com.prinora.maps.navigator

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import com.prinora.domain.entity.User
import app.ui.screens.GroupCreationView
import app.ui.screens.GroupTimeFragment
import app.ui.screens.waitFor
import com.prinora.domain.entity.Relationship
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.component.BottomNavBar
import org.junit.After
import org.junit.Assert.assertEquals
import app.ui.screens.views
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A paying user makes a group from the people tab: members, name and sharing time reach the server. */
@RunWith(RobolectricTestRunner::class)
class GroupNavigatorImplTest {
    @get:Rule val restart = AppRestart()
    private val family = SignedInFamily(paid = true)
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = family.server.stop()

    @Test
    fun createAGroupFromThePeopleTab() {
        family.logIn()
        // the phone's agenda holds Bea's number: the app syncs it, and the server knows her as a user
        family.syncAgenda(User("", "+34600000002", "Bea"))
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java,
            Intent(app, HomeNavigatorImpl::class.java).putExtra("tab_section", BottomNavBar.NavButton.PEOPLE)).setup().get()
        waitFor { home.findViewById<View>(R.id.btnCreateGroup) != null }
        home.findViewById<View>(R.id.btnCreateGroup).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llCreateGroup).performClick()
        var toGroup: Intent? = null
        waitFor { shadowOf(home).nextStartedActivity?.takeIf { it.component?.className == GroupNavigatorImpl::class.java.name }?.also { toGroup = it } != null }
        val group = Robolectric.buildActivity(GroupNavigatorImpl::class.java, toGroup).setup().get()
        // a group that does not exist yet cannot be left
        assertEquals(View.GONE, group.findViewById<View>(R.id.btnExitGroup).visibility)

        // pick Bea among the people, then name the group
        val people = group.findViewById<RecyclerView>(R.id.rvPeople)
        waitFor { (people.adapter?.itemCount ?: 0) > 1 }
        people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); people.layout(0, 0, 1080, 1920)
        views(people).filterIsInstance<TextView>().first { it.text.toString() == "U600000002" }.let { row ->
            generateSequence(row as View) { it.parent as? View }.first { it.parent === people }.performClick()
        }
        group.findViewById<View>(R.id.ivModifyGroupName).performClick()
        waitFor { group.findViewById<EditText>(R.id.etName) != null }
        group.findViewById<EditText>(R.id.etName).setText("Family")
        group.findViewById<View>(R.id.btnGroupSetName).performClick()
        waitFor { group.findViewById<TextView>(R.id.tvGroupName)?.text == "Family" }

        // create, then share for the time the selector offers
        group.findViewById<View>(R.id.btnCreateOrEditGroup).performClick()
        waitFor { group.supportFragmentManager.fragments.any { it is GroupTimeFragment } }
        val chosen = group.supportFragmentManager.fragments.filterIsInstance<GroupTimeFragment>().single().mRsTimes.getSelectedTime()
        group.findViewById<View>(R.id.btnPositiveAction).performClick()
        waitFor { group.supportFragmentManager.fragments.any { it is GroupCreationView } }
        group.findViewById<View>(R.id.btnGroupCreateOrEdit).performClick()
        waitFor { group.isFinishing }

        val created = shadowOf(group).resultIntent.getSerializableExtra("relationship") as Relationship
        assertEquals(Activity.RESULT_OK, shadowOf(group).resultCode)
        assertEquals("Family", created.name)
        // the group's wola has no length of its own; the chosen one is asked as its time request, a length, not an end time
        assertEquals(listOf(null, chosen), family.server.relationships[created.id.value]!!.wola!!.let { listOf(it.duration, it.pending?.duration) })
        assertEquals(setOf("600000001", "600000002"), created.activeMemberList().map { it.user.msisdn.takeLast(9) }.toSet())
    }
}
