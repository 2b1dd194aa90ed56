package app.externalevents

import app.analytics.DependencyContainer
import app.alerts.ListenerCache
import app.chat.await
import app.chat.inBackground
import app.chat.adapter.AlertSubscriptionManager
import app.image.loader.AlertListener
import app.stub.server.StubServer
import app.usecase.ExternalEvent
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.prinora.domain.entity.Alert
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.ChatMessageUpdatedFields
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.RelationshipMember
import com.prinora.domain.entity.RelationshipMemberInterface.Status
import com.prinora.domain.entity.User
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import com.prinora.maps.navigator.SignedInUser
import app.ui.screens.waitFor
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the server writes under users/{msisdn}/notifications reaches the app's listeners. */
@RunWith(RobolectricTestRunner::class)
class UserNotificationsTest {
    @get:Rule val restart = AppRestart()

    private val server = StubServer().start().also { s -> AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, s.baseUrl) } }
    private val firestore = FirebaseFirestore.getInstance()

    @After
    fun tearDown() = server.stop()

    private fun write(path: String, data: Map<String, Any?>) =
        firestore.collection(path).document().also { doc -> firestore.runTransaction { it.set(doc, data) } }

    /**
     * A chat push makes the hub follow that chat; a message that another device's ChatController writes
     * there is saved unread and reaches the hub's subscribers; a timeline alert goes to the alert listeners.
     */
    @Test
    fun aChatNotificationLeadsTheHubToTheChatsMessagesAndAnAlertReachesTheAlertListeners() {
        val me = SignedInUser.signUp(server)
        val ana = User("u-ana", "+34600000002", "Ana")
        val rid = RelationshipId("r1")
        inBackground { DependencyContainer.database.getBookmarkDao().saveRelationship(Relationship(rid, Relationship.Type.INDIVIDUAL, null, null, true, 500L,
            listOf(RelationshipMember(rid, ana, Status.ACTIVE)), null, 0, null, null, emptyList(), Status.ACTIVE, emptySet(), null)) }
        val hub = DependencyContainer.externalEventsHub
        val events = Collections.synchronizedList(ArrayList<ExternalEvent>())
        hub.subscribe("test") { events += it }
        hub.start()

        val notifications = "users/${me.msisdn!!.value}/notifications"
        write(notifications, mapOf("type" to "chat-message:text", "relationshipId" to rid.value, "timeline" to false,
            "timestamp" to Timestamp.now(), "sender" to mapOf("id" to ana.id, "msisdn" to ana.msisdn)))
        waitFor { ListenerCache.listeners.containsKey(rid) }
        val sent = ChatMessage(relationshipId = rid.value, type = ChatMessage.Type.TEXT, message = "Hola", clientCreated = System.currentTimeMillis(),
            user = ana, sender = ana.msisdn)
        await<ChatMessageUpdatedFields> { DependencyContainer.chatController().updateMessage(sent, it) }
        waitFor { events.isNotEmpty() }
        val received = (events.single() as ExternalEvent.ChatMessageEvent).chatMessage
        assertEquals(listOf("Hola", ana.msisdn, rid.value), listOf(received.message, received.sender, received.relationshipId))
        assertEquals(1L, inBackground { DependencyContainer.chatController().getUnreadMessageCount(rid) })

        val alerts = Collections.synchronizedList(ArrayList<String>())
        AlertSubscriptionManager.getInstance().subscribe("test", object : AlertListener {
            override fun onMessage(message: String) { alerts += message }
            override fun onAlertShown(alert: Alert) = Unit
            override fun onAlertDismissed(alert: Alert) = Unit
        })
        val alert = write(notifications, mapOf("type" to "system:live:expiration", "timeline" to true, "timestamp" to Timestamp.now(),
            "expired" to Timestamp.now(), "message" to "Your live ended", "liveId" to "live-1"))
        waitFor { alerts.isNotEmpty() }
        assertEquals(listOf(alert.id), alerts)
        assertEquals(1, events.size)
    }
}
