// Stand-in for the app's servers (see StubServer.kt): how they tell members of each other's actions. A notice
// is a document in users/{msisdn}/notifications of the Firestore stand-in, with the type and the fields that
// the app's parsers read (UserController2.parseNotification; with timeline true, UserAlertParser), and the same
// fields as text in a push to each token that the member registered, which the Firebase Messaging host stand-in
// (app/stub/messaging) hands to the app. It also listens to relationships/{id}/messages (chat messages) and to
// users/{msisdn}/wakeUps (the wakeUp callable), and keeps the timers of the alerts that come with time.
package app.stub.server

import app.stub.messaging.MessagingHost
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

internal class Notices(private val server: StubServer) {
    private val timers = Executors.newSingleThreadScheduledExecutor { Thread(it, "stub-server-notices").apply { isDaemon = true } }

    /** The sender as the app reads it: id, msisdn, username and the avatar's address per thumbnail size. */
    fun sender(user: Account) = mapOf("id" to user.id, "msisdn" to user.msisdn, "username" to user.username, "avatar" to user.avatar?.let { thumbnails(it) })

    fun thumbnails(file: String) = image(server.baseUrl, file).asJsonObject["thumbnails"].asJsonArray
        .associate { it.asJsonObject["size"].asString to it.asJsonObject["url"].asString }

    /**
     * Writes the notice [type] to each of [to] and pushes it to their tokens, but for those of the device
     * [exceptDevice] (the one that acted). Fields that are null are left out.
     */
    fun tell(type: String, to: Collection<Account>, from: Account?, message: String?, fields: Map<String, Any?> = emptyMap(),
             timeline: Boolean = false, exceptDevice: String? = null) {
        val now = System.currentTimeMillis()
        val notice = (fields + mapOf("type" to type, "timeline" to timeline, "timestamp" to Timestamp(Date(now)),
            "sender" to from?.let { sender(it) }, "message" to message)).filterValues { it != null }
        val push = notice.mapValues { (_, value) ->
            when (value) {
                is String -> value
                is Timestamp -> iso(value.toDate().time)!!
                is Map<*, *>, is List<*> -> gson.toJson(value)
                else -> value.toString()
            }
        }
        val firestore = FirebaseFirestore.getInstance()
        for (user in to.distinct()) {
            firestore.runTransaction { it.set(firestore.collection("users").document(user.msisdn).collection("notifications").document(), notice) }
            push(user, push, exceptDevice)
        }
    }

    fun push(user: Account, data: Map<String, String>, exceptDevice: String? = null) =
        server.devices.values.filter { it.account == user.id && it.enabled && it.id != exceptDevice }.mapNotNull { it.token }
            .forEach { MessagingHost.send(it, data) }

    /** Each document added to [path] after now, handed to [added] under the server's lock while it runs. */
    private fun listen(path: String, added: (DocumentSnapshot) -> Unit) {
        var first = true
        FirebaseFirestore.getInstance().collection(path).addSnapshotListener(timers) { snapshot, _ ->
            if (!first) synchronized(server.lock) {
                if (server.running) snapshot?.documentChanges?.filter { it.type == DocumentChange.Type.ADDED }?.forEach { added(it.document) }
            }
            first = false
        }
    }

    /** A message that a member writes in the relationship's chat: chat-message:text, audio or image to the others. */
    fun listenToChat(rel: Relationship) = listen("relationships/${rel.id}/messages") { message ->
        val from = rel.members.firstOrNull { it.user.msisdn == message.getString("sender") }?.user ?: return@listen
        val kind = message.getString("type")?.lowercase()?.takeIf { it in listOf("text", "audio", "image") } ?: return@listen
        val created = (message.get("created") as? Timestamp ?: message.get("clientCreated") as? Timestamp)?.toDate()?.time
        tell("chat-message:$kind", others(rel, from), from, message.getString("message").orEmpty(),
            mapOf("relationshipId" to rel.id, "created" to iso(created), "attachment" to message.get("attachment")))
    }

    /** A wake-up that the wakeUp callable writes for the user: the wakeUp push to the user's devices. */
    fun listenToWakeUps(user: Account) = listen("users/${user.msisdn}/wakeUps") { push(user, mapOf("type" to "wakeUp")) }

    /** Runs [action] under the server's lock at [time] (at once if it is past), if the server runs then. */
    fun at(time: Long, action: () -> Unit) {
        timers.schedule({ synchronized(server.lock) { if (server.running) action() } }, time - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
    }

    companion object {
        /** The active members of [rel] but [me]. */
        fun others(rel: Relationship, me: Account) = rel.members.filter { it.status == "active" && it.user != me }.map { it.user }
    }
}
