package app.chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.people.SignedIn
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl
import app.analytics.DependencyContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The alerts tab of a signed-in user, fed by the user's notifications in Firestore. */
@RunWith(RobolectricTestRunner::class)
class AlertsTabTest {
    @get:Rule val restart = AppRestart()
    private val signedIn = SignedIn()

    /** A new-contact alert shows, and is stored as seen, with the contact's name, unread; a tap marks it read and adds the contact as a relationship. */
    @Test
    fun aNewContactAlertShowsAndATapAddsTheContact() {
        signedIn.signUp("600000002", "Bea")
        signedIn.signUp("600000001", "Ana")
        signedIn.logIn("600000001")
        val firestore = FirebaseFirestore.getInstance()
        firestore.runTransaction { it.set(firestore.collection("users").document("+34600000001").collection("notifications").document("n1"),
            mapOf("type" to "contact:new", "timeline" to true, "timestamp" to Timestamp.now(), "sender" to mapOf("msisdn" to "+34600000002"))) }

        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup().get()
        home.findViewById<View>(R.id.ivAlert).performClick()
        val list = { home.findViewById<RecyclerView>(R.id.rvAlerts) }
        SignedIn.waitFor { (list()?.adapter?.itemCount ?: 0) > 0 }
        val row = list().findViewHolderForAdapterPosition(0)?.itemView ?: run {
            list().measure(0, 0); list().layout(0, 0, 1080, 1920); list().findViewHolderForAdapterPosition(0)!!.itemView
        }
        val text = row.findViewById<TextView>(R.id.tvAlertText).text.toString()
        assertTrue(text, text.startsWith(app.getString(R.string.alert_contact_has_installed_wola_default, "Bea") + " "))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ivUnreadDot).visibility)

        // the tap adds Bea and opens her on the map
        row.performClick()
        val added = { signedIn.server.relationships.values.any { r -> r.owner.msisdn == "+34600000001" && r.members.any { it.user.msisdn == "+34600000002" } } }
        SignedIn.waitFor(added)
        assertTrue(added())
        assertFalse(inBackground { DependencyContainer.alertService.loadAlert("n1")!!.isUnread })
        // the shown alert is stored as seen
        assertFalse(inBackground { DependencyContainer.alertService.loadAlert("n1")!!.notSeen })
    }
}
