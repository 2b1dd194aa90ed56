/*
 * Implements the chat service on top of a local message DAO and Cloud Firestore, with Firebase
 * Storage for attachment files. Reads such as conversations, unread counts and searches go
 * straight to the DAO. subscribeMessages pulls missed messages once and then keeps one live
 * Firestore listener per relationship in ListenerCache. Sending goes through updateMessage, which
 * writes a new Firestore document and then reads back its server-set created time through
 * fetchServerTimestamp, reporting both to the caller's callback. The Firestore and Storage
 * callbacks registered here are all given the background executor, so listeners and callbacks are
 * invoked off the main thread.
 */
package app.alerts

import android.net.Uri
import app.core.ThreadExecutors
import app.core.Tracker
import app.core2.UserState
import app.data.dao.ChatMessageDao
import app.db.migration.AppPreferences
import app.db.migration.FirebaseListenerHelper
import app.image.loader.ChatMessageListener
import app.image.loader.ResultCallback
import app.util.getIntValue
import app.util.getMilliseconds
import app.util.getSafeSender
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Transaction
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.ChatMessageAttachment
import com.prinora.domain.entity.ChatMessageUpdatedFields
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.SearchText
import com.prinora.domain.entity.UnreadChatCount
import com.prinora.domain.exceptions.WolaException
import service.ChatService
import java.io.File
import java.util.Date
import java.util.UUID

/**
 * Holds no message state of its own apart from the current upload task. Listener registrations
 * live in ListenerCache rather than in this instance, so any code using that cache shares and can
 * replace these subscriptions.
 */
class ChatController(
        private val sharedPreferencesHelper: UserState,
        private val chatMessageDao: ChatMessageDao,
        val appExecutor: ThreadExecutors,
        val tracker: Tracker,
        val firebaseExceptionHelper: FirebaseListenerHelper
) : ChatService {

    /**
     * Only the most recent upload is kept. Each uploadAttachment call overwrites it, so connect
     * can cancel just that latest one.
     */
    private var uploadTask: UploadTask? = null

    /**
     * Read at each use, so a controller built before the user signs in knows the user's own
     * messages. The cast throws if the UserState is not an AppPreferences.
     */
    private val currentUserMsisdn: String? get() = (sharedPreferencesHelper as AppPreferences).msisdn

    /**
     * Touches no Firestore data; the only effect here is the DAO's markReadByRelationship call
     * with the raw relationship id.
     */
    override fun deleteConversation(relationshipId: RelationshipId) {
        chatMessageDao.markReadByRelationship(relationshipId.value)
    }

    override fun clearHistory() {
        // Each Firestore registration is removed before the map is cleared, because clearing first
        // would drop the only handles while the listeners keep firing. The next subscribeMessages
        // for any relationship then finds no entry and builds a fresh one.
        ListenerCache.listeners.values.forEach { listener ->
            listener.listenerRegistration.remove()
        }
        ListenerCache.listeners.clear()
    }

    @Throws(WolaException::class)
    override fun loadMessages(timestamp: Long): List<ChatMessage> = ChatMessageDao.getUnreadBefore(chatMessageDao, timestamp) as List<ChatMessage>

    override fun replaceMessage(oldChatMessageId: String, chatMessage: ChatMessage): Boolean =
            ChatMessageDao.replaceMessage(chatMessageDao, oldChatMessageId, chatMessage)

    /**
     * openChatScreen picks the DAO query: true loads getConversation, false uses
     * getConversationAlerts for the same relationship id.
     */
    override fun getConversation(relationshipId: RelationshipId, openChatScreen: Boolean): List<ChatMessage> =
            when (openChatScreen) {
                true -> chatMessageDao.getConversation(relationshipId.value)
                false -> chatMessageDao.getConversationAlerts(relationshipId.value)
            }

    @Throws(WolaException::class)
    override fun searchMessages(searchText: SearchText): List<ChatMessage> =
            ChatMessageDao.searchMessages(chatMessageDao, searchText) as List<ChatMessage>

    override fun subscribeMessages(relationshipId: RelationshipId, listener: ChatMessageListener, force: Boolean) {

        // A fresh cache entry makes the whole call a no-op: the new listener argument is not
        // attached, and callbacks keep going to the listener the cached registration was built
        // with.
        var cached = ListenerCache.listeners[relationshipId]
        // Drop the cached listener when forced or when it is older than five minutes
        if (cached != null && (force || System.currentTimeMillis() - cached.createdAt > 300_000)) {
            // Example: an entry created at 1_000_000 ms is still reused at 1_250_000 (250 000
            // elapsed) but is removed here at 1_300_001 (300 001 elapsed).
            cached.listenerRegistration.remove()
            ListenerCache.listeners.remove(relationshipId)
            cached = null
        }
        if (cached == null) {

            // Newest created time stored locally, in milliseconds as the Date(lastCreated) below
            // shows; null means nothing for this relationship is stored yet.
            val lastCreated = chatMessageDao.getLastCreated(relationshipId.value)

            val messages = FirebaseFirestore.getInstance()
                    .collection("relationships")
                    .document(relationshipId.value)
                    .collection("messages")

            // If we have any message then we
            // differentiate data loading
            val query: Query
            // With local history, only documents created strictly after that time are fetched, so
            // stored messages are not loaded twice. Without it, the 50 newest are fetched as a
            // first page.
            if (lastCreated != null) {
                query = messages.whereGreaterThan("created", Timestamp(Date(lastCreated)))
            } else {
                query = messages
                        // Limit to 50 elements
                        .limit(50)
                        // Order by creation
                        .orderBy("created", Query.Direction.DESCENDING)
            }

            // One-shot fetch of missed messages. On failure both the complete listener (warning)
            // and the failure listener (error) run, and the caller's listener gets no
            // onMessagesLoaded call.
            query
                    .get()
                    .addOnCompleteListener(appExecutor.backgroundExecutor) { task ->
                        if (!task.isSuccessful) {
                            tracker.warning(Tracker.LogLevel.CHAT, "No messages in relationship", TAG)
                            return@addOnCompleteListener
                        }

                        // The result is present here because unsuccessful tasks returned above.
                        val messagesSnapshot = task.result!!

                        // For a one-shot get every document arrives as an ADDED change, so the
                        // other branch yields nothing in practice. Documents without a usable
                        // sender are logged and dropped.
                        val messagesSnapshotData = messagesSnapshot.documentChanges.mapNotNull { change ->
                            when (change.type) {
                                DocumentChange.Type.ADDED -> {
                                    tracker.debug(TAG, "Document -> ${change.document.data}")

                                    val sender = change.document.getSafeSender()
                                            ?: return@mapNotNull run {
                                                tracker.warning(Tracker.LogLevel.CHAT, "Unexpected sender in ${change.document.data}", TAG)
                                                null
                                            }

                                    // Own messages are skipped only when local history exists. A
                                    // first load with lastCreated null keeps them, so the
                                    // 50-message page includes both sides of the conversation.
                                    if (sender == currentUserMsisdn && lastCreated != null) {
                                        return@mapNotNull null
                                    }

                                    // snapshotToMessage throws if a required field is missing or
                                    // the type is unknown, and that exception is not caught here.
                                    snapshotToMessage(change.document, relationshipId)
                                }
                                else -> null
                            }
                        }
                        // Called even with an empty list, for example when no message is newer
                        // than lastCreated.
                        listener.onMessagesLoaded(messagesSnapshotData)
                    }
                    .addOnFailureListener(appExecutor.backgroundExecutor) { exception ->
                        tracker.error(Tracker.LogLevel.CHAT, message = "error in relationship", tag = TAG, throwable = exception)
                    }

            // Live feed: only documents whose created timestamp is later than the device clock at
            // subscription time. The registration is cached under the relationship id so later
            // calls can reuse or replace it.
            val newMessagesQuery = messages
                    .whereGreaterThan("created", Timestamp.now())
            ListenerCache.listeners[relationshipId] = ChatListener(listenerRegistration = firebaseExceptionHelper.addQueryListener(newMessagesQuery, appExecutor.backgroundExecutor) { messagesSnapshot ->
                messagesSnapshot
                        .documentChanges
                        .forEach { change ->
                            if (change.type != DocumentChange.Type.ADDED) {
                                return@forEach
                            }
                            tracker.debug(TAG, "Document -> ${change.document.data}")

                            val sender = change.document.getSafeSender()
                            if (sender == null) {
                                tracker.warning(Tracker.LogLevel.CHAT, "Unexpected sender in ${change.document.data}", TAG)
                                return@forEach
                            }

                            // Unlike the initial load, messages whose sender equals the current
                            // user's msisdn are dropped regardless of local history.
                            if (sender != currentUserMsisdn) {
                                listener.onMessageReceived(snapshotToMessage(change.document, relationshipId))
                            }
                        }
            })
        }
    }

    override fun getPendingMessages(relationshipId: RelationshipId): List<ChatMessage> = chatMessageDao.getPendingMessages(relationshipId.value)

    override fun removeMessage(chatMessage: ChatMessage): Boolean = chatMessageDao.insertChatMessage(chatMessage)

    override fun getUnreadMessageCount(relationshipId: RelationshipId): Long = chatMessageDao.getUnreadCount(relationshipId.value)

    override fun markConversationRead(messageId: String) {
        chatMessageDao.markRead(messageId)
    }

    override fun isEditable(chatMessage: ChatMessage): Boolean = ChatMessageDao.updateMessage(chatMessageDao, chatMessage)

    override fun updateMessage(chatMessage: ChatMessage, callback: ResultCallback<ChatMessageUpdatedFields>) {

        // Throws if the message carries no relationship id; the sender entry below likewise
        // requires a user.
        val relationshipId = RelationshipId(chatMessage.relationshipId!!)

        // A UUID id means the message has not been added to Firestore yet
        val isRealIdSet = try {
            UUID.fromString(chatMessage.id)
            true
        } catch (e: IllegalArgumentException) {
            false
        }

        // Ids that are not UUIDs already name a Firestore document, so no second write is made and
        // only created is read back.
        if (!isRealIdSet) {
            tracker.debug(TAG, "Recovering server timestamp value for message ${chatMessage.id}\u2026")
            fetchServerTimestamp(relationshipId, chatMessage.id, callback)
            return
        }

        // Shared by the success path and the timeout path, so both report through
        // fetchServerTimestamp with the new document id.
        val processCreated: (String) -> Unit = { chatFirebaseId ->
            tracker.debug(TAG, "Created message id $chatFirebaseId, recovering server timestamp value\u2026")
            fetchServerTimestamp(relationshipId, chatFirebaseId, callback)
        }

        // created is left to the server via serverTimestamp, which is why it must be read back
        // afterwards; clientCreated keeps the device's millisecond time. A message without an
        // attachment stores attachment as null rather than omitting the key.
        val messageData = hashMapOf<String, Any?>(
                "type" to chatMessage.type.toString(),
                "message" to chatMessage.message,
                "clientCreated" to Timestamp(Date(chatMessage.clientCreated)),
                "created" to FieldValue.serverTimestamp(),
                "sender" to chatMessage.user!!.msisdn,
                "attachment" to chatMessage.attachment?.let { attachment ->
                    hashMapOf<String, Any?>(
                            "duration" to attachment.duration,
                            "resource" to attachment.resource,
                            "width" to attachment.width,
                            "height" to attachment.height
                    )
                }
        )

        val db = FirebaseFirestore.getInstance()
        // document() with no argument generates the id on the client, so messageReference.id is
        // known before the write and whether or not it completes.
        val messageReference = db
                .collection("relationships")
                .document(relationshipId.value)
                .collection("messages")
                .document()

        tracker.debug(TAG, "Adding message ${messageReference.path}")
        // The transaction only writes, setting the full data at that new path.
        db
                .runTransaction { transaction -> transaction.set(messageReference, messageData) }
                .addOnSuccessListener(appExecutor.backgroundExecutor) {
                    processCreated.invoke(messageReference.id)
                }
                .addOnFailureListener(appExecutor.backgroundExecutor) { exception ->
                    when (exception) {
                        is FirebaseFirestoreException -> {
                            when (exception.code) {
                                // A deadline timeout does not prove the write failed, so the code
                                // still tries to read the document back. If it was never written,
                                // the update inside LastCreatedTransaction fails and the caller
                                // receives a null createdAt.
                                FirebaseFirestoreException.Code.DEADLINE_EXCEEDED -> {
                                    processCreated.invoke(messageReference.id)
                                }
                                else -> {
                                    // Any other Firestore error, like any non-Firestore exception
                                    // below, goes to onError, and no timestamp is fetched.
                                    callback.onError(exception)
                                }
                            }
                        }
                        else -> {
                            callback.onError(exception)
                        }
                    }
                }
    }

    override fun uploadAttachment(file: File, resourceName: String, callback: ResultCallback<String>) {
        // The 30-second retry limit is set on the default FirebaseStorage instance, so it also
        // applies to other uploads made through that instance.
        val storage = FirebaseStorage.getInstance().apply {
            maxUploadRetryTimeMillis = 30_000L
        }.getReference(ATTACHMENTS_PATH)
        val fileReference = storage.child(resourceName)
        // Stored before listeners are attached so connect can cancel it while it is still running.
        uploadTask = fileReference.putFile(Uri.fromFile(file))
        // The callback receives the stored file's download URL, which goes into the attachment's
        // resource field and which the audio bubble plays from.
        uploadTask!!.addOnSuccessListener(appExecutor.backgroundExecutor, UploadListener(this, storage, resourceName, callback)).addOnFailureListener(appExecutor.backgroundExecutor) {
            callback.onError(it)
        }
    }

    @Throws(WolaException::class)
    override fun getUnreadChats(): List<UnreadChatCount> = ChatMessageDao.getUnreadCounts(chatMessageDao) as List<UnreadChatCount>

    override fun connect() {
        // isComplete == false is false when uploadTask is null, so with no upload nothing happens,
        // and finished uploads are left alone.
        if (uploadTask?.isComplete == false) {
            uploadTask?.cancel()
        }
    }

    /**
     * Callers always get onSuccess from here: on failure the created field is reported as null
     * rather than as an error, so a null createdAt is the only sign that the read-back failed.
     */
    private fun fetchServerTimestamp(relationshipId: RelationshipId, chatFirebaseId: String, callback: ResultCallback<ChatMessageUpdatedFields>) {
        val firestore = FirebaseFirestore.getInstance()

        val messageReference = firestore
                .collection("relationships")
                .document(relationshipId.value)
                .collection("messages")
                .document(chatFirebaseId)

        firestore.runTransaction(LastCreatedTransaction(messageReference))
                .addOnSuccessListener(appExecutor.backgroundExecutor) { createdAt ->
                    firebaseExceptionHelper.resetPermissionErrorCount(messageReference.path)
                    callback.onSuccess(ChatMessageUpdatedFields(chatFirebaseId, createdAt))
                }
                .addOnFailureListener(appExecutor.backgroundExecutor) { exception ->
                    firebaseExceptionHelper.handlePermissionError(messageReference.path, exception)
                    tracker.logException(Tracker.LogLevel.CHAT, "Failed to retrieve created field of $chatFirebaseId", exception, TAG)
                    callback.onSuccess(ChatMessageUpdatedFields(chatFirebaseId, null))
                }
    }

    /**
     * Maps a Firestore document to a SENT ChatMessage. Missing message, created, clientCreated,
     * sender or type fields throw via !!, and a type string matching no ChatMessage.Type throws
     * from first. Only attachment parsing errors are caught.
     */
    private fun snapshotToMessage(snapshot: DocumentSnapshot, relationshipId: RelationshipId): ChatMessage {
        val id = snapshot.id
        val message = snapshot.getString("message")!!
        val created = snapshot.getMilliseconds("created")!!
        val clientCreated = snapshot.getMilliseconds("clientCreated")!!
        val sender = snapshot.getSafeSender()!!
        val typeValue = snapshot.getString("type")!!
        val type = ChatMessage.Type.values().first { it.toString() == typeValue }
        return ChatMessage(
                id = id,
                relationshipId = relationshipId.value,
                type = type,
                message = message,
                created = created,
                clientCreated = clientCreated,
                attachment = (snapshot.get("attachment") as HashMap<String, Any>?)?.let { attachment ->
                    try {
                        // Only AUDIO and IMAGE attachments are built: AUDIO keeps resource and
                        // duration, IMAGE keeps resource, width and height. Any other type with an
                        // attachment map is logged and gets no attachment, as does a map whose
                        // values fail the casts.
                        when (type) {
                            ChatMessage.Type.AUDIO -> ChatMessageAttachment(
                                    resource = attachment["resource"] as String,
                                    duration = attachment.getIntValue("duration")
                            )
                            ChatMessage.Type.IMAGE -> ChatMessageAttachment(
                                    resource = attachment["resource"] as String,
                                    width = attachment.getIntValue("width"),
                                    height = attachment.getIntValue("height")
                            )
                            else -> {
                                tracker.warning(Tracker.LogLevel.CHAT, "Unexpected type $type for for $attachment with id $id and relationship $relationshipId", TAG)
                                null
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        tracker.error(Tracker.LogLevel.CHAT, message = "Can't process attachment $attachment with id $id for relationship $relationshipId  ", throwable = e, tag = TAG)
                        null
                    }
                },
                status = ChatMessage.Status.SENT,
                sender = sender
        )
    }

    /**
     * Transaction that reads the created value of a message.
     */
    private class LastCreatedTransaction(private val reference: DocumentReference) : Transaction.Function<Long?> {

        /**
         * Reads created inside the transaction and returns it in milliseconds, or null when
         * getMilliseconds yields null. The empty update adds a write after the read. An update
         * against a document that does not exist fails, so the whole transaction then goes to the
         * failure path instead of returning null.
         */
        override fun apply(readTransaction: Transaction): Long? {
            val document = readTransaction.get(reference)
            val createdAt = document.getMilliseconds("created")
            readTransaction.update(reference, HashMap<String, Any>())
            return createdAt
        }

    }

    private companion object {
        private const val TAG = "ChatController"
        /**
         * Storage folder used by uploadAttachment for every attachment, whatever the message type.
         */
        private const val ATTACHMENTS_PATH = "chat_files/audios"
    }

}
