/*
 * Each test starts a stub server, points the app's server settings at it before the test runs,
 * signs in and opens home's profile tab through openProfile. Later screens are found by
 * shown<F>(), the last resumed fragment of a type. edit(row) opens one editor from Edit profile by
 * waiting for a different fragment to become the newest resumed one. Results are checked on the
 * server's account with the number +34600000001, on toasts, and on intents that Robolectric
 * records instead of starting.
 */
package app.ui.screens

import app.stub.server.StubServer
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.fami.noThreadDies
import org.robolectric.shadows.ShadowDialog
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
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
        // The controller is kept as a side effect, so a test must call openProfile before using it
        // for lifecycle steps.
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup().also { controller = it }.get()
        home.findViewById<android.view.View>(R.id.ivProfile).performClick()
        // The tab counts as open only once its fragment has a view, not merely once it is added.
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

    /**
     * Set by open() or by a test before shown() and edit() read it; reading it earlier throws, as
     * for any unset lateinit property.
     */
    private lateinit var home: HomeNavigatorImpl
    private lateinit var controller: org.robolectric.android.controller.ActivityController<HomeNavigatorImpl>

    /**
     * Reified so the type check works at run time; null when no fragment of that type is resumed
     * with a view.
     */
    private inline fun <reified F> shown(): View? =
        home.supportFragmentManager.fragments.lastOrNull { it is F && it.isResumed }?.view

    private fun open(row: Int): View {
        openProfile().also { home = it }.findViewById<View>(R.id.btnEditProfile).performClick()
        waitFor { shown<EditProfileTabFragment>() != null }
        return edit(row)
    }

    /** Opens the editor of [row] from Edit profile. */
    private fun edit(row: Int): View {
        shown<EditProfileTabFragment>()!!.findViewById<View>(row).performClick()
        var screen: View? = null
        // The newest fragment must be resumed and not Edit profile itself; also keeps its view so
        // the wait can end on it.
        waitFor { home.supportFragmentManager.fragments.last().takeIf { it !is EditProfileTabFragment && it.isResumed }?.view?.also { screen = it } != null }
        return screen!!
    }

    /**
     * Empty when no toast is shown, so comparisons with it never meet null.
     */
    private fun toast(): String = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToastTitle)?.text?.toString() ?: ""

    /**
     * Read again from the server's accounts on each use, so a wait on it sees later changes.
     */
    private val account get() = server.accounts.values.single { it.msisdn == "+34600000001" }

    /**
     * The name editor refuses an empty name; each new name reaches the server and the editor opens on it again,
     * and back from Edit profile the tab shows the last one with the number.
     */
    @Test
    fun changeName() {
        var editor = open(R.id.tvEditName)
        assertEquals("Ana", editor.findViewById<EditText>(R.id.etName).text.toString())
        // A name of spaces only leaves the accept button disabled.
        editor.findViewById<EditText>(R.id.etName).setText("  ")
        assertFalse(editor.findViewById<View>(R.id.btnNameAccept).isEnabled)
        // Each name is accepted and awaited on the server along with the return to Edit profile,
        // and the reopened editor must show it. The second pass therefore starts from the first
        // saved name.
        for (name in listOf("Rosa Q. Marín", "Rosalía Quintero")) {
            editor.findViewById<EditText>(R.id.etName).setText(name)
            editor.findViewById<View>(R.id.btnNameAccept).performClick()
            waitFor { account.username == name && shown<EditProfileTabFragment>() != null }
            editor = edit(R.id.tvEditName)
            waitFor { editor.findViewById<EditText>(R.id.etName).text.toString() == name }
        }
        editor.findViewById<View>(R.id.ibtnBackArrow).performClick()
        waitFor { shown<EditProfileTabFragment>() != null }
        // Two backs are needed: the editor's back leads to Edit profile, whose own back leads to
        // the tab.
        shown<EditProfileTabFragment>()!!.findViewById<View>(R.id.ibtnBackArrow).performClick()
        waitFor { shown<ProfileTabFragment>()?.findViewById<TextView>(R.id.tvName)?.text?.toString() == "Rosalía Quintero" }
        assertEquals("+34 600000001", shown<ProfileTabFragment>()!!.findViewById<TextView>(R.id.tvUserMsisdn).text.toString())
    }

    /** The email editor refuses an invalid address, and a valid one reaches the server. */
    @Test
    fun changeEmail() {
        val editor = open(R.id.tvEditEmail)
        val email = editor.findViewById<EditText>(R.id.etYourEmail)
        assertEquals("ana@example.org", email.text.toString())
        email.setText("ana@example")
        // Refusal is checked only as the disabled confirm button.
        assertFalse(editor.findViewById<View>(R.id.btnConfirm).isEnabled)
        email.setText("ana.b@example.org")
        editor.findViewById<View>(R.id.btnConfirm).performClick()
        waitFor { account.email == "ana.b@example.org" }
    }

    /**
     * A wrong current password is refused; the right one lets the user set a new one, which ends in the success
     * message with the stored user id kept, and signs in after a logout.
     */
    @Test
    fun changePassword() = noThreadDies {
        val editor = open(R.id.tvEditPassword)
        // The stored user id is read before the change, so the check after success can compare
        // against it.
        val userId = app.analytics.DependencyContainer.userService.getUser()!!.id
        val password = editor.findViewById<EditText>(R.id.etPassword)
        password.setText("wrong1")
        editor.findViewById<View>(R.id.btnNext).performClick()
        // A wrong current password shows the generic error as the toast title.
        waitFor { toast() == home.getString(R.string.error_generic_default) }
        password.setText("secret1")
        editor.findViewById<View>(R.id.btnNext).performClick()
        // The same field and button serve both steps: the title changes to
        // change_password_title_correct once the current password is accepted, and the next text
        // is the new password.
        waitFor { editor.findViewById<TextView>(R.id.tvPasswordTitle).text.toString() == home.getString(R.string.change_password_title_correct) }
        password.setText("Sequoia-8w")
        editor.findViewById<View>(R.id.btnNext).performClick()
        // An InfoDialog showing is the success message the test waits for.
        waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog() is app.dialog.InfoDialog }
        assertEquals("Sequoia-8w", account.password)
        assertEquals(userId, app.analytics.DependencyContainer.userService.getUser()!!.id)
        // The logout is awaited through its callback, then signing in with the new password shows
        // it was stored.
        app.live.await<Boolean> { app.analytics.DependencyContainer.logoutUseCase().logout(it, false, false) }
        logIn("600000001", "Sequoia-8w")
    }

    /** Connecting Facebook links its token to the account on the server and marks the row connected. */
    @Test
    fun linkFacebook() {
        home = openProfile()
        val row = home.findViewById<TextView>(R.id.tvFacebook)
        row.performClick()
        // The wait needs both the account's link on the server and the row's connected text.
        waitFor { account.facebookId != null && row.text.toString() == home.getString(R.string.profile_facebook_connected) }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ivFacebookConnected).visibility)
    }

    /** About shows the version and subscribes a valid address to the newsletter, an invalid one can't be sent; contact us opens a mail. */
    @Test
    fun aboutSubscribesToTheNewsletter() {
        home = openProfile()
        home.findViewById<View>(R.id.tvAbout).performClick()
        waitFor { shown<AboutViewImpl>() != null }
        val about = shown<AboutViewImpl>()!!
        val version = app.analytics.DependencyContainer.createAppVersionHelper().getAppVersion()
        assertEquals(home.getString(R.string.about_version_format_default, version), about.findViewById<TextView>(R.id.tvWolaMapsVersion).text.toString())
        about.findViewById<View>(R.id.btnSuscribe).performClick()
        // The form shows at once on the tap, so it is checked without waiting.
        assertEquals(View.VISIBLE, about.findViewById<View>(R.id.clSuscribe).visibility)
        val email = about.findViewById<EditText>(R.id.etSubscribeEmail)
        email.setText("ana@example")
        assertFalse(about.findViewById<View>(R.id.btnJoinUs).isEnabled)
        email.setText("ana@example.org")
        about.findViewById<View>(R.id.btnJoinUs).performClick()
        waitFor { toast().isNotEmpty() }
        assertEquals(home.getString(R.string.about_subscribe_success_format, "ana@example.org"), toast())
        // After success the address field is cleared.
        assertEquals("", email.text.toString())

        // contact us opens a mail to the app's address through the chooser
        about.findViewById<View>(R.id.btnContactUs).performClick()
        // The chooser's EXTRA_INTENT holds the mail intent, taken from the application's started
        // activities.
        val mail = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals(android.content.Intent.ACTION_SENDTO, mail.action)
        assertEquals(home.getString(R.string.about_contact_email), mail.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)!!.single())
    }

    /** The in-app browser follows a link to a page of this machine, reloads it and shares its address. */
    @Test
    fun browserLoadsReloadsAndSharesAPage() {
        home = openProfile()
        home.findViewById<View>(R.id.tvAbout).performClick()
        waitFor { shown<AboutViewImpl>() != null }
        shown<AboutViewImpl>()!!.findViewById<View>(R.id.tvTermsAndConditions).performClick()
        waitFor { shown<BrowserFragment>() != null }
        val browser = shown<BrowserFragment>()!!
        val web = browser.findViewById<android.webkit.WebView>(R.id.wvBrowser)
        assertEquals(home.getString(R.string.url_terms), shadowOf(web).lastLoadedUrl)
        val page = server.baseUrl + "/prod.json"
        // The client's shouldOverrideUrlLoading is called as if the link were tapped; the last
        // loaded URL then shows the page was loaded in the same view.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, page)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        // Loading a blank page first means the refresh check below can pass only if the refresh
        // loads the followed page again.
        web.loadUrl("about:blank")
        browser.findViewById<View>(R.id.ibActionRefresh).performClick()
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        browser.findViewById<View>(R.id.ibActionBrowserShare).performClick()
        // The share chooser's wrapped intent carries the page address as its text.
        val share = shadowOf(home.application).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals(page, share.getStringExtra(android.content.Intent.EXTRA_TEXT))
    }

    /** A picture picked from the gallery is sized into the avatar and uploaded to the server. */
    @Test
    fun changeAvatarFromTheGallery() {
        // Storage permission is granted before the gallery is chosen as a source.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        home = openProfile()
        home.findViewById<View>(R.id.btnEditProfile).performClick()
        waitFor { shown<EditProfileTabFragment>() != null }
        shown<EditProfileTabFragment>()!!.findViewById<View>(R.id.btnProfile).performClick()
        val sources = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The choice at position 1 of the dialog's list is the one that starts the picker awaited
        // below.
        sources.listView.performItemClick(null, 1, 1)
        // The started intent is kept so receiveResult can answer that very request.
        val gallery = shadowOf(home).nextStartedActivityForResult
        val picture = java.io.File(home.cacheDir, "picked.jpg")
        // A 300 by 200 JPEG at quality 90 is written to the cache dir as the picked file.
        picture.outputStream().use { android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        // The avatar is read before the result, so a change of value shows the upload arrived.
        val before = account.avatar
        shadowOf(home).receiveResult(gallery.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(picture)))
        controller.pause().resume()
        waitFor { account.avatar != before }
    }
}
