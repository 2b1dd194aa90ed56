/*
 * Runs the people tab against an address book served by a ContentProvider registered under
 * ContactsContract.AUTHORITY, with Ana logged in and Bea signed up. The test first refuses
 * READ_CONTACTS and checks that the not-synced banner stays and the latest toast shows the
 * rejection message. It then grants the permission, checks that the search box appears, types
 * "Be", and lays out the result list until a row reads Bea. Each permission answer is fed to the
 * activity directly with request code 1001, followed by a pause and resume.
 */
package app.people

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.screens.views
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.component.BottomNavBar
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The people tab asks to read the address book: refused, it says why; granted, the book's numbers that have accounts show as people. */
@RunWith(RobolectricTestRunner::class)
class ContactsSyncTest {
    @get:Rule val restart = AppRestart()
    private val signedIn = SignedIn()

    @After
    fun stopServer() = signedIn.server.stop()

    /** The device's address book: Bea's number under the name the user gave her. */
    class AddressBook : ContentProvider() {
        // Returning true reports the provider as loaded.
        override fun onCreate() = true
        // Ignores the uri, selection, args and order and always returns a single row, filling each
        // requested column from the when below; unknown columns get null, and a null projection
        // fails at projection!!.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(projection).apply {
                addRow(projection!!.map { when (it) {
                    Phone.NUMBER -> "600 00 00 02"; Phone.DISPLAY_NAME -> "Beatriz"; Phone.CONTACT_ID -> "1"
                    // Phone.TYPE gets an Int while the other columns get strings; MatrixCursor
                    // keeps each value as given.
                    Phone.TYPE -> Phone.TYPE_MOBILE; else -> null
                } })
            }
        // The book is read-only: insert gives no uri, and delete and update report zero rows.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * Reads the title view inside the latest toast's custom view and returns "" if there is no
     * toast, no view or no text, so callers can wait for a non-empty string.
     */
    private fun toast(): String = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToastTitle)?.text?.toString() ?: ""

    @Test
    fun refusingTheAddressBookSaysWhyAndGrantingItShowsItsPeopleWithAccounts() {
        signedIn.signUp("600000002", "Bea")
        signedIn.signUp("600000001", "Ana")
        signedIn.logIn("600000001")
        // Registered before the activity is built, so any read of the contacts from the start
        // already finds this book.
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(HomeNavigatorImpl::class.java,
            Intent(app, HomeNavigatorImpl::class.java).putExtra("tab_section", BottomNavBar.NavButton.PEOPLE)).setup()
        val home = screen.get()
        // A condition that never holds makes waitFor run all 100 rounds, about 10 s of looper time
        // and sleeps, so background loads finish before the banner is checked.
        SignedIn.waitFor { false }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.contactNotSync).visibility)

        // the user taps the button and refuses for good: the tab says why it can't sync
        home.findViewById<View>(R.id.btnShowPermissionDialog).performClick()
        // No permission was granted on the shadow app, so the app's own permission check agrees
        // with this denial.
        home.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.READ_CONTACTS), intArrayOf(PackageManager.PERMISSION_DENIED))
        // Takes the activity through onResume again after the answer, as returning from the system
        // dialog would.
        screen.pause().resume()
        SignedIn.waitFor { toast() != "" }
        assertEquals(app.getString(R.string.contact_not_sync_permission_rejected), toast())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.contactNotSync).visibility)

        // then taps it again and grants the permission
        home.findViewById<View>(R.id.btnShowPermissionDialog).performClick()
        // The second tap must have requested exactly READ_CONTACTS; this is checked before the
        // grant.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(home).lastRequestedPermission.requestedPermissions.single())
        // Granted on the shadow before the result arrives, so the app's own permission check
        // agrees with the answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        home.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.READ_CONTACTS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        screen.pause().resume()
        SignedIn.waitFor { false }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.peopleSearch).visibility)

        home.findViewById<EditText>(R.id.etTextToSearch).setText("Be")
        val results = home.findViewById<RecyclerView>(R.id.rvResultList)
        var rows = emptyList<String>()
        SignedIn.waitFor {
            // Rows get views only when the list is laid out, so each round measures it at
            // 1080×1920 and lays it out again to pick up results that arrived in the meantime.
            results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            results.layout(0, 0, 1080, 1920)
            rows = views(results).filterIsInstance<TextView>().map { it.text.toString() }
            "Bea" in rows
        }
        // the server knew her number: she shows under her account's name
        assertTrue("$rows", "Bea" in rows)
    }
}
