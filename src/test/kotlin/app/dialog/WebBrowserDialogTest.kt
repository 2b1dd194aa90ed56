/*
 * Walks the sign-up of LoginDriver up to the privacy checkbox and follows the terms link in its
 * label into WebBrowserDialog. It checks that the WolaBrowser's WebView loads the terms url, loads
 * a page of the local server when a link is followed, shares that page's address and closes. The
 * login server is started once for the class.
 */
package app.dialog

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.component.WolaBrowser
import com.prinora.maps.login.LoginDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebBrowserDialogTest {
    @get:Rule val restart = AppRestart()

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = LoginDriver.startServer()
    }

    /**
     * The terms link of the sign-up opens the in-app browser, which follows a link to a page of this
     * machine, shares its address and closes with its stop button.
     */
    @Test
    fun termsOpenInTheInAppBrowser() = with(LoginDriver) {
        val login = openLogin(R.id.btnGetStarted)
        login.next(R.id.etPhoneNumber, "+34600000003")
        login.next(R.id.etPassword, "secret3")
        // The verification code is polled from the server until it has been issued for the number.
        login.next(R.id.etCode, waitFor { server.verificationCode("ES", "600000003") })
        login.next(R.id.etName, "Eva")
        login.next(R.id.etEmail, "eva@example.org")
        val box = login.findViewById<CheckBox>(R.id.cbAcceptPrivacyPolicies)
        val text = box.text as Spanned
        // Clicking the first clickable span of the label opens the terms; clicking the box itself
        // would only toggle it.
        text.getSpans(0, text.length, ClickableSpan::class.java).first().onClick(box)
        val dialog = ShadowDialog.getLatestDialog() as WebBrowserDialog
        val browser = dialog.findViewById<WolaBrowser>(R.id.wbBrowser)
        val web = WolaBrowser.getWebView(browser)
        assertEquals(login.getString(R.string.url_terms), shadowOf(web).lastLoadedUrl)
        val page = server.baseUrl + "/prod.json"
        // Calling the client directly acts as the WebView following a link, and the client is
        // expected to load the page itself.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, page)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        browser.findViewById<View>(R.id.ibActionBrowserShare).performClick()
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does, and the
        // address is that intent's EXTRA_TEXT.
        val share = shadowOf(login.application).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(page, share.getStringExtra(Intent.EXTRA_TEXT))
        browser.findViewById<View>(R.id.ibActionClose).performClick()
        assertFalse(dialog.isShowing)
    }
}
