package app.chat

import android.Manifest
import android.provider.ContactsContract
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.people.PeopleTest
import app.people.SignedIn
import com.google.firebase.firestore.FirebaseFirestore
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl
import app.analytics.DependencyContainer
import app.usecase.CreateAlertForUnreadMessagesUseCase
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.RelationshipMember
import com.prinora.domain.entity.RelationshipMemberInterface.Status
import com.prinora.domain.entity.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The alerts tab of a signed-in user, fed by the user's notifications in Firestore. */
@RunWith(RobolectricTestRunner::class)
class AlertsTabTest {
    @get:Rule val restart = AppRestart()
    private val signedIn = SignedIn()

    /**
     * Bea, whose number Ana's synced address book holds, signs up: her new-contact alert shows, and is stored as seen,
     * with her name, unread; a tap marks it read and adds her as a relationship.
     */
    @Test
    fun aNewContactAlertShowsAndATapAddsTheContact() {
        signedIn.signUp("600000001", "Ana")
        signedIn.logIn("600000001")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.setupContentProvider(PeopleTest.AddressBook::class.java, ContactsContract.AUTHORITY)
        var synced = false
        DependencyContainer.syncAgendaContactsUseCase().runWithCallback { synced = true }
        SignedIn.waitFor { synced }
        signedIn.signUp("600000002", "Bea")
        val n1 = FirebaseFirestore.getInstance().collection("users/+34600000001/notifications").get().result.documents.single { it.getString("type") == "contact:new" }.id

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
        assertFalse(inBackground { DependencyContainer.alertService.loadAlert(n1)!!.isUnread })
        // the shown alert is stored as seen
        assertFalse(inBackground { DependencyContainer.alertService.loadAlert(n1)!!.notSeen })
    }
}

/** The alerts tab lists the alerts stored on the phone (a JVM of its own: the container keeps its login). */
@RunWith(RobolectricTestRunner::class)
class AlertsListTest {
    @get:Rule val restart = AppRestart()
    private val signedIn = SignedIn()

    /** A reminder of an unread chat message, made at start, is listed when the alerts tab opens. */
    @Test
    fun theTabListsTheAlertsThatExist() {
        signedIn.signUp("600000004", "Bea")
        signedIn.signUp("600000003", "Ana")
        signedIn.logIn("600000003")
        // Bea's message, heard from the chat's listener two days ago, is still unread
        val bea = User("u-bea", "+34600000004", "Bea")
        val rid = RelationshipId("r9")
        val relationship = Relationship(rid, Relationship.Type.INDIVIDUAL, null, null, true, 500L,
            listOf(RelationshipMember(rid, bea, Status.ACTIVE)), null, 0, null, null, emptyList(), Status.ACTIVE, emptySet(), null)
        val at = System.currentTimeMillis() - 2 * 86_400_000L
        inBackground {
            DependencyContainer.database.getBookmarkDao().saveRelationship(relationship)
            DependencyContainer.externalEventsHub.saveMessages(listOf(ChatMessage(relationshipId = rid.value, type = ChatMessage.Type.TEXT,
                message = "Hola", created = at, clientCreated = at, status = ChatMessage.Status.SENT, sender = bea.msisdn))) {}
            // the start's use case, as the splash screen builds it
            DependencyContainer.run { CreateAlertForUnreadMessagesUseCase(chatService, createSessionStore(), relationshipService, timeFormatter, locationClient) }
                .execute(null) {}
        }

        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup().get()
        home.findViewById<View>(R.id.ivAlert).performClick()
        val list = { home.findViewById<RecyclerView>(R.id.rvAlerts) }
        SignedIn.waitFor { (list()?.adapter?.itemCount ?: 0) > 0 }
        @Suppress("UNCHECKED_CAST") val rows = list().adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val row = rows.createViewHolder(list(), rows.getItemViewType(0)).also { rows.bindViewHolder(it, 0) }.itemView
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        val text = row.findViewById<TextView>(R.id.tvAlertText).text.toString()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(text, text.startsWith(app.getString(R.string.alert_one_day_unread_message_single_default, relationship.name.orEmpty())))
        assertEquals(View.GONE, home.findViewById<View>(R.id.tvTitle).visibility)
    }
}
