/*
 * Signs up Cid and logs in 600000001 on the server held by a paid SignedInFamily, opens home on
 * the people tab, and gives the people view's search adapter Cid's USER_REGISTERED row as a tap
 * would. It then runs the looper until a ChatFragment is attached and checks that the Relationship
 * in its arguments holds the two users' numbers. The server is stopped after each test.
 */
package app.people

import android.content.Intent
import app.billing.SignedInFamily
import app.ui.screens.ChatFragment
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.User
import app.ui.screens.PeopleView
import com.prinora.domain.entity.Type
import com.prinora.fami.AppRestart
import com.prinora.maps.component.BottomNavBar
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A person that the people search finds is added with a tap, and our chat opens. */
@RunWith(RobolectricTestRunner::class)
class AddPersonTest {
    @get:Rule val restart = AppRestart()
    private val signedIn = SignedInFamily(paid = true)

    @After
    fun stopServer() = signedIn.server.stop()

    @Test
    fun aPersonFoundIsAddedWithATapAndOurChatOpens() {
        // Built on the family's server, so the accounts made here live on the server that
        // stopServer stops.
        val people = SignedIn(signedIn.server)
        // The returned MyUser gives the id used to build the search row below.
        val cid = people.signUp("600000003", "Cid")
        people.logIn("600000001")
        val app = RuntimeEnvironment.getApplication()
        // The tab_section extra opens the activity on the people tab; setup takes it through
        // create, start and resume.
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java,
            Intent(app, HomeNavigatorImpl::class.java).putExtra("tab_section", BottomNavBar.NavButton.PEOPLE)).setup().get()

        // the row that the people search gives for her
        val row = SearchItem(cid.id, "Cid", type = Type.USER_REGISTERED, user = User(cid.id!!, "+34600000003", "Cid", null))
        // single() fails the test unless exactly one PeopleView is attached.
        home.supportFragmentManager.fragments.filterIsInstance<PeopleView>().single().presenter.mSearchAppAdapter.onSearchClick(row)

        var chat: ChatFragment? = null
        // waitFor gives up after 100 rounds without failing, so a chat that never opens surfaces
        // as the !! below throwing.
        SignedIn.waitFor { home.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().firstOrNull()?.also { chat = it } != null }
        val relationship = chat!!.requireArguments().getSerializable("relationship") as Relationship
        // Both numbers carry Spain's +34, and they are compared as a set, so the order of members
        // doesn't matter.
        assertEquals(setOf("+34600000001", "+34600000003"), relationship.mMemberList.map { it.user.msisdn }.toSet())
    }
}
