/*
 * Robolectric tests of the chat paths that start outside the chat screen: a message arriving by
 * push, a reply typed into its notification, and a search over chat messages. A stub server is
 * started once for the class, and the app's server settings point at it before any test runs. The
 * `received` helper saves a relationship and runs the push action for it on a worker thread, and
 * `unread` reads the local unread count the same way. Each test signs up first, then feeds
 * messages in, then runs the main looper until the local store and Firestore show the outcome.
 */
package app.chat

import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.analytics.DependencyContainer
import app.stub.server.StubServer
import com.prinora.domain.entity.Type
import app.usecase.SearchIntoChatsUseCase
import com.prinora.maps.component.inject
import com.prinora.maps.component.provideChatRepository
import com.prinora.maps.component.provideRelationshipRepository
import com.prinora.domain.entity.SearchItem
import com.prinora.domain.entity.SearchText
import com.google.firebase.firestore.FirebaseFirestore
import app.chat.push.ChatMessagePush
import com.prinora.domain.entity.ChatMessage
import app.chat.push.ChatMessagePushAction
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipMember
import com.prinora.domain.entity.RelationshipMemberInterface.Status
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.User
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    @get:Rule val restart = AppRestart()

    companion object {
        // Shared by every test in the class; it is set once in `startServer` before the first
        // test.
        lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StubServer().start()
            // Each property named in `SERVER_SETTINGS` gets the stub's base URL, so app clients
            // built after this reach the stub.
            AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, server.baseUrl) }
        }
    }

    private val ana = User("u-ana", "+34600000002", "Ana")
    /**
     * The controller is taken from the container when each test instance is built.
     */
    private val chats = DependencyContainer.chatController()

    /** Ana's message arrives by push in the chat of relationship [id] (Ana and me), and is stored unread. */
    private fun received(id: String, text: String) {
        val rid = RelationshipId(id)
        // An individual relationship whose only listed member is the sender, and that member is
        // active.
        val relationship = Relationship(rid, Relationship.Type.INDIVIDUAL, null, null, true, 500L,
            listOf(RelationshipMember(rid, ana, Status.ACTIVE)), null, 0, null, null, emptyList(), Status.ACTIVE, emptySet(), null)
        // `sender` is a JSON object built from the user's id, msisdn and username, so it always
        // matches `ana`.
        val push = ChatMessagePush(RuntimeEnvironment.getApplication(), mapOf("relationshipId" to id, "message" to text,
            "type" to "chat:text", "created" to "2026-01-02T03:04:05.000Z",
            "sender" to """{"id":"${ana.id}","msisdn":"${ana.msisdn}","username":"${ana.username}"}"""))
        // The relationship is saved before the push action runs, and both steps run off the main
        // thread with the 5-second limit of `inBackground`.
        inBackground {
            DependencyContainer.database.getBookmarkDao().saveRelationship(relationship)
            ChatMessagePushAction(push, relationship)()
        }
    }
    /**
     * The count is read through the same worker-thread helper as the save.
     */
    private fun unread(id: String) = inBackground { chats.getUnreadMessageCount(RelationshipId(id)) }

    /** A reply typed in the chat notification is sent to the chat in Firestore and the chat is marked read. */
    @Test
    fun replyFromTheNotificationIsSentAndMarksTheChatRead() {
        val number = "600000011"
        signUp(server, number, "Bea")
        received("r1", "Hola Bea")
        assertEquals(1L, unread("r1"))

        val app = RuntimeEnvironment.getApplication()
        // Setting the package limits the broadcast to this app's receivers. `push_id` 7 and
        // `relationship_id` name the notification and the chat being answered.
        val reply = Intent("com.prinora.maps.ACTION_MESSAGE_REPLY").setPackage(app.packageName)
            .putExtra("push_id", 7).putExtra("relationship_id", "r1")
        // The reply text is stored under the `replay_tag` key, and the receiver must read that
        // same key.
        RemoteInput.addResultsToIntent(arrayOf(RemoteInput.Builder("replay_tag").build()), reply,
            Bundle().apply { putCharSequence("replay_tag", "Hola Ana") })
        app.sendBroadcast(reply)

        val messages = FirebaseFirestore.getInstance().collection("relationships").document("r1").collection("messages")
        // Polls up to 100 times, idling the main looper and sleeping 50 ms each round, so it waits
        // about 5 seconds plus looper work.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            // a read may fall between the reply's message and its sender being stored: poll again then
            val sent = runCatching { inBackground { chats.getConversation(RelationshipId("r1"), true).any { it.status == ChatMessage.Status.SENT } } }.getOrDefault(false)
            // Both conditions must hold: a local message marked SENT, and a chat with nothing
            // unread.
            if (sent && unread("r1") == 0L) break
            Thread.sleep(50)
        }
        // `await` adapts the Firestore task's success and failure listeners to a `ResultCallback`.
        val sent = await<com.google.firebase.firestore.QuerySnapshot> { cb ->
            messages.get().addOnSuccessListener { cb.onSuccess(it) }.addOnFailureListener { cb.onError(it) } }
        // Exactly one document is expected, and it holds the reply text.
        assertEquals(listOf("Hola Ana"), sent.documents.map { it.getString("message") })
        // The sender is stored as the country code plus the number, here "+34600000011".
        assertEquals("+34$number", sent.documents[0].getString("sender"))
        assertEquals(0L, unread("r1"))
    }

    /** The search in chats finds the sent and received chat messages that hold the text (not those only shown by push). */
    @Test
    fun searchFindsTheChatMessagesThatHoldTheText() {
        signUp(server, "600000012", "Bea")
        received("r2", "Vamos a la playa?")
        val send = DependencyContainer.sendChatMessageUseCase()
        // The send callback can fire more than once, so `await` completes on the first status
        // other than PENDING.
        await<ChatMessage> { cb -> send.sendMessage("r2", "Nos vemos en la playa", 2_000L, null) { if (it.status != ChatMessage.Status.PENDING) cb.onSuccess(it) } }
        val search = DependencyContainer.run {
            // The use case gets its dependencies from `inject` before it is called.
            SearchIntoChatsUseCase(provideChatRepository(), provideRelationshipRepository()).also { inject(it) } }
        val found = await<List<SearchItem>> { cb -> search(SearchIntoChatsUseCase.RequestValues(SearchText("playa"))) { cb.onSuccess(it) } }
        // The received message also contains "playa", yet only the sent one is expected in the
        // results.
        assertEquals(listOf("Nos vemos en la playa"), found.map { it.title })
        assertEquals(Type.CHAT_ACTIVITY, found[0].type)
        assertEquals("r2", found[0].relationship!!.id.value)
    }
}
