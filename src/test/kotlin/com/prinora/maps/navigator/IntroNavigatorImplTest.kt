/*
 * Follows a new user through the first screens. A stub server is started once for the class, every
 * server setting of the app is pointed at it, and the splash activity is launched with the
 * package's launch intent. The test takes the intent that the splash starts and builds the intro
 * activity from it. It then clicks get started and builds the login activity from the next started
 * intent, checking at each step which fragment is shown or which extra is passed.
 */
package com.prinora.maps.navigator

import android.os.Looper
import app.nav.state.PhoneNumberView
import app.stub.server.StubServer
import app.ui.screens.IntroViewImpl
import app.ui.screens.PhoneNumberFragment
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntroNavigatorImplTest {
    @get:Rule val restart = AppRestart()

    companion object {
        /** The app's clients read their server settings when the Application starts. */
        @BeforeClass @JvmStatic
        fun startServer() {
            val server = StubServer().start()
            AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, server.baseUrl) }
        }
    }

    /** A new user goes from the splash to the intro, and "get started" opens the phone number screen to register. */
    @Test
    fun newUserRegistersFromTheIntro() {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashNavigatorImpl::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // The splash waits for the settings and the countries from the server, answered on network threads
        var toIntro: android.content.Intent? = null
        // The loop runs up to 100 rounds, each advancing the main looper by 100 ms and, when
        // nothing has been started yet, sleeping 100 ms of real time while the server answers.
        // After the last round toIntro stays null and the !! below fails the test.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            toIntro = shadowOf(splash).nextStartedActivity ?: run { Thread.sleep(100); null }
            if (toIntro != null) break
        }
        assertEquals(IntroNavigatorImpl::class.java.name, toIntro!!.component!!.className)

        val intro = Robolectric.buildActivity(IntroNavigatorImpl::class.java, toIntro).setup().get()
        // Lets the fragment transactions posted while the activity was set up run before the
        // fragments are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(intro.supportFragmentManager.fragments.any { it is IntroViewImpl })
        intro.findViewById<android.view.View>(R.id.btnGetStarted).performClick()
        val toLogin = shadowOf(intro).nextStartedActivity
        assertEquals(PhoneNumberView.ViewTypes.REGISTER, toLogin.getSerializableExtra("view_type"))

        val login = Robolectric.buildActivity(LoginNavigatorImpl::class.java, toLogin).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(login.supportFragmentManager.fragments.any { it is PhoneNumberFragment })
    }
}
