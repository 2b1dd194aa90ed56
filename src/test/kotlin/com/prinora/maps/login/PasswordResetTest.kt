/*
 * Runs a password reset end to end. A wrong password is refused, the user asks for a code, and the
 * code arrives through a reset link that opens a fresh splash. A new password is then set and
 * signs the user in. noThreadDies wraps the whole test, and with(LoginDriver) brings top, next and
 * waitFor into scope. The server account and the FirebaseAuth.accounts entry are seeded with the
 * same email and password before the login opens.
 */
package com.prinora.maps.login

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.stub.server.Account
import app.chat.adapter.LoadingDialogFragment
import app.ui.screens.VerificationCodeFragment
import com.google.firebase.auth.FirebaseAuth
import com.prinora.fami.AppRestart
import com.prinora.fami.noThreadDies
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl
import com.prinora.maps.navigator.LoginNavigatorImpl
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {
    @get:Rule val restart = AppRestart()

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = LoginDriver.startServer()
    }

    /**
     * After a wrong password the user asks for a code, which shows the code screen with the loading
     * gone, opens the reset-password link with it, and sets a new password, which then signs in; no
     * thread dies on the way.
     */
    @Test
    fun resetPasswordFromTheLink() = noThreadDies { with(LoginDriver) {
        val server = LoginDriver.server
        server.accounts["u-bea"] = Account("u-bea", "+34600000002", "Bea", "fb-bea").apply { email = "bea@example.org"; password = "secret2" }
        FirebaseAuth.accounts["bea@example.org"] = "secret2"
        val login = LoginDriver.openLogin(R.id.tvLogin)
        val passwordScreen = login.next(R.id.etPhoneNumber, "+34600000002").requireView()
        passwordScreen.findViewById<EditText>(R.id.etPassword).setText("wrong1")
        login.findViewById<View>(R.id.btnNext).performClick()
        val message = passwordScreen.findViewById<TextView>(R.id.tvMessage)
        // The message turns visible only after the wrong password is refused; clicking it asks for
        // a code.
        waitFor { message.takeIf { it.visibility == View.VISIBLE } }.performClick()
        // The code is looked up by country and the number without its +34 prefix.
        val code = waitFor { server.verificationCode("ES", "600000002") }
        waitFor { login.top() as? VerificationCodeFragment }
        // Once the code screen is on top, no LoadingDialogFragment may be left behind.
        assertEquals(emptyList<Any>(), login.supportFragmentManager.fragments.filterIsInstance<LoadingDialogFragment>())

        // The link carries the code as its code query parameter.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/reset-password?code=$code"))
        val splash = Robolectric.buildActivity(com.prinora.maps.navigator.SplashNavigatorImpl::class.java, link).setup().get()
        // The splash forwards the link to a login activity, which is built from the intent it
        // starts.
        val reset = Robolectric.buildActivity(LoginNavigatorImpl::class.java, waitFor { shadowOf(splash).nextStartedActivity }).setup().get()
        val codeScreen = reset.top() as VerificationCodeFragment
        // The code screen is filled from the link.
        assertEquals(code, codeScreen.requireView().findViewById<EditText>(R.id.etCode).text.toString())
        reset.findViewById<View>(R.id.btnNext).performClick()
        // The following screen is told apart by being a different fragment instance from the code
        // screen.
        val newPassword = waitFor { reset.top().takeIf { it !== codeScreen } }.requireView()
        assertEquals(reset.getString(R.string.signin_label_create_new_password), newPassword.findViewById<TextView>(R.id.tvTitle).text.toString())
        newPassword.findViewById<EditText>(R.id.etPassword).setText("secret3")
        reset.findViewById<View>(R.id.btnNext).performClick()
        assertEquals(HomeNavigatorImpl::class.java.name, waitFor { shadowOf(reset).nextStartedActivity }.component!!.className)
        // The new password must have reached the server's account.
        assertEquals("secret3", server.accounts.getValue("u-bea").password)
        assertEquals("bea@example.org", FirebaseAuth.getInstance().currentUser)
    } }
}
