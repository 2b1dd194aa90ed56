package app.ui.screens

import app.stub.server.StubServer
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The profile tab of a signed-in user and the screens it opens. */
@RunWith(RobolectricTestRunner::class)
class ProfileTabTest {
    @get:Rule val restart = AppRestart()
    private val server = StubServer().start()

    @Before
    fun pointAtServer() = AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, server.baseUrl) }

    @After
    fun tearDown() = server.stop()

    private fun openProfile(): HomeNavigatorImpl {
        signIn(server)
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup().get()
        home.findViewById<android.view.View>(R.id.ivProfile).performClick()
        waitFor { home.supportFragmentManager.fragments.any { it is ProfileTabFragment && it.view != null } }
        return home
    }

    /** A signed-in user's profile tab shows the name and number the account was made with, on the free plan. */
    @Test
    fun profileTabShowsTheSignedInUserOnTheFreePlan() {
        val home = openProfile()
        val tab = home.supportFragmentManager.fragments.first { it is ProfileTabFragment }.requireView()
        assertEquals("Ana", tab.findViewById<android.widget.TextView>(R.id.tvName).text.toString())
        assertEquals("+34 600000001", tab.findViewById<android.widget.TextView>(R.id.tvUserMsisdn).text.toString())
        assertEquals(android.view.View.VISIBLE, tab.findViewById<android.view.View>(R.id.tvSubscriptionFree).visibility)
        assertEquals(android.view.View.GONE, tab.findViewById<android.view.View>(R.id.tvSubscriptionPremium).visibility)
    }
}
