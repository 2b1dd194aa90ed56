package com.prinora.maps.login

import android.view.View
import android.widget.EditText
import app.stub.server.Account
import com.google.firebase.auth.FirebaseAuth
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** In a class of its own: the app keeps a signed-in session for the rest of its process. */
@RunWith(RobolectricTestRunner::class)
class LogInWithPasswordTest {
    @get:Rule val restart = AppRestart()

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = LoginDriver.startServer()
    }

    /** A registered user logs in from the intro; an invalid number and a wrong password are refused first. */
    @Test
    fun logInWithPassword() {
        LoginDriver.server.accounts["u-bea"] = Account("u-bea", "+34600000002", "Bea", "fb-bea").apply { email = "bea@example.org"; password = "secret2" }
        FirebaseAuth.accounts["bea@example.org"] = "secret2"
        val login = LoginDriver.openLogin(R.id.tvLogin)
        with(LoginDriver) {
            // A number that doesn't parse for the country is refused: next stays hidden
            login.top().requireView().findViewById<EditText>(R.id.etPhoneNumber).setText("+34 12")
            assertEquals(View.INVISIBLE, login.findViewById<View>(R.id.btnNext).visibility)
            val passwordScreen = login.next(R.id.etPhoneNumber, "+34600000002")
            passwordScreen.requireView().findViewById<EditText>(R.id.etPassword).setText("wrong1")
            login.findViewById<View>(R.id.btnNext).performClick()
            val title = passwordScreen.requireView().findViewById<android.widget.TextView>(R.id.tvTitle)
            waitFor { title.text.toString().takeIf { it == login.getString(R.string.login_label_password_incorrect_default) } }
            passwordScreen.requireView().findViewById<EditText>(R.id.etPassword).setText("secret2")
            login.findViewById<View>(R.id.btnNext).performClick()
            assertEquals(HomeNavigatorImpl::class.java.name, waitFor { shadowOf(login).nextStartedActivity }.component!!.className)
        }
        assertEquals("bea@example.org", FirebaseAuth.getInstance().currentUser)
    }
}
