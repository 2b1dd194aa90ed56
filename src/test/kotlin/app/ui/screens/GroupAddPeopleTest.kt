/*
 * Signs in a paid family, syncs one agenda contact and creates a group with no numbers through the
 * stub server. It then opens the group screen directly with that relationship and the
 * group_view_edit extra. The test waits until the people list shows the row text "U600000002". It
 * sends the same relationship back through the presenter, waits for the list to get a new adapter,
 * and checks for that text again.
 */
package app.ui.screens

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.billing.SignedInFamily
import app.presenter.GroupDetailsPresenter
import app.presenter.applyRelationship
import com.prinora.data.network.query.CreateRelationshipMutation
import com.prinora.data.network.query.entity.RelationshipExtraData
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.GroupNavigatorImpl
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Adding people to a group lists the contacts that may join, and an update of the group while it is open keeps them. */
@RunWith(RobolectricTestRunner::class)
class GroupAddPeopleTest {
    @get:Rule val restart = AppRestart()
    private val family = SignedInFamily(paid = true)
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = family.server.stop()

    @Test
    fun aGroupUpdateKeepsTheContactsThatMayJoin() {
        family.logIn()
        family.syncAgenda(User("", "+34600000002", "Bea"))
        // No numbers are passed here, so Bea can reach the list only through the agenda synced
        // above, not as a member.
        val made = family.send(CreateRelationshipMutation(CreateRelationshipMutation.Variables(emptyList(), "group", RelationshipExtraData("Team")),
            DependencyContainer.timeFormatter(), DependencyContainer.tracker, emptyList())) as Relationship
        family.keep(made)
        val group = Robolectric.buildActivity(GroupNavigatorImpl::class.java,
            Intent(app, GroupNavigatorImpl::class.java).putExtra("relationship", made).putExtra("group_view_edit", true)).setup().get()
        val people = group.findViewById<RecyclerView>(R.id.rvPeople)
        fun listsBea(): Boolean {
            // Measuring and laying out the list at a fixed 1080 by 1920 size binds its rows into
            // child views before they are searched; doing it inside the function makes each check
            // read the current adapter.
            people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); people.layout(0, 0, 1080, 1920)
            return views(people).filterIsInstance<TextView>().any { it.text.toString() == "U600000002" }
        }
        waitFor { listsBea() }
        // single() fails the test unless exactly one GroupDetailsView fragment is attached.
        val presenter = group.supportFragmentManager.fragments.filterIsInstance<GroupDetailsView>().single().presenter as GroupDetailsPresenter
        // The old adapter is kept so the identity test below can tell when the update has replaced
        // it, not merely changed its contents.
        val shown = people.adapter
        presenter.applyRelationship(made)
        waitFor { people.adapter !== shown }
        assertTrue(listsBea())
    }
}
