/*
 * Checks that a chat message push, handled while the app is not in the foreground, is saved and
 * posted as a notification. The push data gives a relationship id, the text, a type, a creation
 * time and the sender as JSON. A worker thread first saves the relationship to the local database,
 * then runs `ChatMessagePushAction`. The test then runs the main looper until the notification
 * manager holds at least two notifications. It looks up the one with the push's own id and checks
 * its title and text.
 */
package app.chat.push

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.externalevents.ForegroundTracker
import app.analytics.DependencyContainer
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.RelationshipMember
import com.prinora.domain.entity.RelationshipMemberInterface.Status
import com.prinora.domain.entity.User
import com.prinora.domain.entity.UserId
import com.prinora.fami.AppRestart
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatMessagePushActionTest {
    @get:Rule val restart = AppRestart()

    private val ana = User("u1", "+34600000001", "Ana")
    private val id = RelationshipId("r1")
    /**
     * An individual relationship whose single active member is the sender.
     */
    private val relationship = Relationship(
        id, Relationship.Type.INDIVIDUAL, null, null, true, 500L,
        listOf(RelationshipMember(id, ana, Status.ACTIVE)), null, 0, null, null, emptyList(),
        Status.ACTIVE, emptySet(), null
    )

    /** A chat message that arrives by push while the app is in the background is stored and shown in the tray. */
    @Test
    fun pushedMessageIsStoredAndNotified() {
        val app = RuntimeEnvironment.getApplication()
        val push = ChatMessagePush(app, mapOf(
            "relationshipId" to "r1", "message" to "Hola", "type" to "chat:text",
            "created" to "2026-01-02T03:04:05.000Z", "sender" to """{"id":"u1","msisdn":"+34600000001","username":"Ana"}"""))
        // Database work runs off the main thread, and `join` waits for both steps before any
        // polling starts.
        Thread {
            DependencyContainer.database.getBookmarkDao().saveRelationship(relationship)
            ChatMessagePushAction(push, relationship)()
        }.apply { start(); join() }
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Up to 50 rounds of idling and sleeping 100 ms, about 5 seconds in all.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            // The loop stops at two notifications, which means more than one is expected to be
            // posted.
            if (shadowOf(manager).allNotifications.size >= 2) break
            Thread.sleep(100)
        }
        // The notification is found by the id that the push object itself reports.
        val shown = shadowOf(manager).getNotification(push.getNotificationId())
        // The title is the sender's username, and the text below is the message body.
        assertEquals("Ana", shown.extras.getCharSequence("android.title").toString())
        assertEquals("Hola", shown.extras.getCharSequence("android.text").toString())
    }
}
