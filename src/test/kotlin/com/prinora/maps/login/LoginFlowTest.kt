/*
 * Drives the app from launch through splash, intro and the login screens against a StubServer
 * whose base URL is written into every server setting property, and registers a new account
 * through those screens. waitFor polls the main looper with real sleeps between rounds so that
 * replies from network threads can post back. top finds the current screen; next types into it and
 * waits for the screen that follows; register chains next through every registration step.
 * startServer must run before any other driver call, and each test class calls it from
 * @BeforeClass.
 */
package com.prinora.maps.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.stub.server.Account
import app.stub.server.StubServer
import com.google.firebase.auth.FirebaseAuth
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl
import com.prinora.maps.navigator.IntroNavigatorImpl
import com.prinora.maps.navigator.LoginNavigatorImpl
import com.prinora.maps.navigator.SplashNavigatorImpl
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives the app's start: splash, intro, then the login screens, against the stand-in server. */
object LoginDriver {
    /**
     * Set by startServer; reading it before that throws, as it is lateinit.
     */
    lateinit var server: StubServer

    fun startServer() {
        server = StubServer().start()
        // Each property name listed in AppLauncher.SERVER_SETTINGS is set to this server's base
        // URL.
        AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, server.baseUrl) }
    }

    /** Runs the main looper until [done] gives a value, letting network threads answer. */
    fun <T> waitFor(done: () -> T?): T {
        // At most 150 rounds of 100 ms looper time plus a 50 ms real sleep each, so about 15 s of
        // looper time and at least 7.5 s of wall time before it gives up. A null from done means
        // keep waiting, so done cannot report null as a result.
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The return leaves waitFor itself, which works because repeat is inline.
            done()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    fun splash(): SplashNavigatorImpl {
        val app = RuntimeEnvironment.getApplication()
        // Starts from the package's launch intent, as the launcher would.
        return Robolectric.buildActivity(SplashNavigatorImpl::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
    }

    /** From the app's start to the phone number screen, through "log in" or "get started" on the intro. */
    fun openLogin(button: Int): LoginNavigatorImpl {
        val splash = splash()
        // The splash may start the intro only after asynchronous work, hence the wait.
        val toIntro = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(IntroNavigatorImpl::class.java.name, toIntro.component!!.className)
        val intro = Robolectric.buildActivity(IntroNavigatorImpl::class.java, toIntro).setup().get()
        // Lets the intro's posted work finish before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        intro.findViewById<View>(button).performClick()
        // The intent is read without waiting, so the click must start the login activity directly.
        return Robolectric.buildActivity(LoginNavigatorImpl::class.java, shadowOf(intro).nextStartedActivity).setup().get()
    }

    /**
     * The top screen is the last fragment that is not a DialogFragment, so a loading dialog is
     * skipped. It counts only once resumed and with a view; until then waitFor keeps polling.
     */
    fun LoginNavigatorImpl.top(): Fragment = waitFor { supportFragmentManager.fragments.lastOrNull { it !is androidx.fragment.app.DialogFragment }?.takeIf { it.isResumed && it.view != null } }

    /** Types into the top screen's field and taps next; returns the screen that follows. */
    fun LoginNavigatorImpl.next(field: Int, text: String): Fragment {
        // Kept so the wait below can tell the following screen apart by identity.
        val screen = top()
        screen.requireView().findViewById<EditText>(field).setText(text)
        // Lets text-change handling, such as showing the next button, settle before the click.
        shadowOf(Looper.getMainLooper()).idle()
        findViewById<View>(R.id.btnNext).performClick()
        // On time out the error is rethrown with the next button's visibility, the latest toast
        // and the fragments, to show where the flow stopped.
        return try { waitFor { top().takeIf { it !== screen } } } catch (e: AssertionError) {
            throw AssertionError("stuck on $screen next=${findViewById<View>(R.id.btnNext).visibility} toast=${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()} frags=${supportFragmentManager.fragments}")
        }
    }

    /** Registers a new account through the screens; returns the intent that opens home. */
    fun register(number: String, password: String, name: String, email: String): Intent {
        val login = openLogin(R.id.btnGetStarted)
        val privacy = login.findViewById<android.widget.CheckBox>(R.id.cbAcceptPrivacyPolicies)
        // Waits for the phone screen before its checkbox is checked.
        login.top()
        assertEquals("the phone screen shows no privacy checkbox", View.GONE, privacy.visibility)
        login.next(R.id.etPhoneNumber, "+34$number")
        login.next(R.id.etPassword, password)
        // The code is read from the server's record for country "ES" and the number without its
        // prefix, polling until it has been sent.
        val code = waitFor { server.verificationCode("ES", number) }
        login.next(R.id.etCode, code)
        login.next(R.id.etName, name)
        login.next(R.id.etEmail, email)
        // Only after the email step is the privacy checkbox shown, with this text.
        assertEquals(View.VISIBLE to "By going on you accept the terms and conditions", privacy.visibility to privacy.text.toString())
        privacy.isChecked = true
        login.findViewById<View>(R.id.btnNext).performClick()
        return try { waitFor { shadowOf(login).nextStartedActivity } } catch (e: AssertionError) {
            throw AssertionError("stuck next=${login.findViewById<View>(R.id.btnNext).visibility} toast=${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()} checked=${login.isPrivacyPolicyChecked()} cb=${login.findViewById<View>(R.id.cbAcceptPrivacyPolicies).visibility} frags=${login.supportFragmentManager.fragments} acc=${server.accounts.values.map { it.msisdn + it.registered }}")
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    @get:Rule val restart = AppRestart()

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = LoginDriver.startServer()
    }

    /** A new user gets a code, types it, a name and an email, and the signed-up account opens home. */
    @Test
    fun registerFromTheIntro() {
        val home = LoginDriver.register("600000001", "secret1", "Ana", "ana@example.org")
        assertEquals(HomeNavigatorImpl::class.java.name, home.component!!.className)
        // single fails if no account or more than one has this number.
        val account = LoginDriver.server.accounts.values.single { it.msisdn == "+34600000001" }
        assertEquals(listOf("Ana", "ana@example.org", "secret1"), listOf(account.username, account.email, account.password))
        // The signed-in user is compared to the email given at registration.
        assertEquals("ana@example.org", FirebaseAuth.getInstance().currentUser)
    }
}
