/*
 * Runs a logout end to end against a StubServer: sign in, open the profile tab of the home screen
 * and confirm in LogoutDialog. It then checks that the splash screen starts, the dialog is closed,
 * Firebase has no current user and the user service has no user id. The waits poll because the
 * screens fill in asynchronously.
 */
package app.dialog

import android.view.View
import android.widget.TextView
import app.analytics.DependencyContainer
import app.stub.server.StubServer
import app.ui.screens.ProfileTabFragment
import app.ui.screens.signIn
import app.ui.screens.waitFor
import com.google.firebase.auth.FirebaseAuth
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl
import com.prinora.maps.navigator.SplashNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LogoutDialogTest {
    @get:Rule val restart = AppRestart()
    /**
     * Each test instance starts its own server and points every SERVER_SETTINGS property at it;
     * tearDown stops it.
     */
    private val server = StubServer().start().also { s -> AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, s.baseUrl) } }

    @After
    fun tearDown() = server.stop()

    /** From the profile tab the user confirms the logout: signed out, local user gone, back to the splash. */
    @Test
    fun logoutFromTheProfileTab() {
        signIn(server)
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup().get()
        home.findViewById<View>(R.id.ivProfile).performClick()
        // tvLogout belongs to the profile fragment, so it can only be clicked once that fragment's
        // view exists.
        waitFor { home.supportFragmentManager.fragments.any { it is ProfileTabFragment && it.view != null } }
        home.findViewById<View>(R.id.tvLogout).performClick()
        val dialog = ShadowDialog.getLatestDialog() as LogoutDialog
        waitFor { dialog.findViewById<TextView>(R.id.tvLogoutPhone).text.isNotEmpty() }
        assertEquals("(+34600000001)", dialog.findViewById<TextView>(R.id.tvLogoutPhone).text.toString())
        dialog.findViewById<View>(R.id.btnLogout).performClick()
        var next: android.content.Intent? = null
        // nextStartedActivity hands each started intent out only once, so it is kept in next the
        // moment it appears.
        waitFor { shadowOf(home).nextStartedActivity?.also { next = it } != null }
        assertEquals(SplashNavigatorImpl::class.java.name, next!!.component!!.className)
        assertFalse(dialog.isShowing)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(DependencyContainer.userService.getMyUserId())
    }
}
