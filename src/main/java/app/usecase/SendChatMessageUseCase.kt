/*
 * Sends chat messages one at a time. execute builds a text message, or takes a given quotedMessage
 * as it is, and either starts sending it or queues it behind the message in flight. sendPending
 * sends pendingMessage through updateMessage, and its result updates the message's id, time and
 * status. The result is then reported, sending is cleared, and drainQueue starts the next queued
 * message. pendingMessage, sending and messageQueue are the state these steps share, and one
 * callback may be called several times.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import app.image.loader.ValueCallback
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.ChatMessageUpdatedFields
import service.ChatService
import service.UserService

class SendChatMessageUseCase(
    private val chatController: ChatService,
    private val userController: UserService,
    tracker: Tracker
) : CallbackUseCase<UseCase.RequestValues?, ChatMessage>() {
    /**
     * Copies the constructor's tracker into the inherited tracker property.
     */
    init { this.tracker = tracker }

    override var isRepeatable: Boolean = true


    private var pendingMessage: ChatMessage? = null
    private var sending = false
    private var messageQueue = ArrayList<ChatMessage>()

    override fun execute(
        request: UseCase.RequestValues?,
        callback: ValueCallback<ChatMessage>
    ) {
        request as RequestValues

        // A non-null quotedMessage is sent as it is. Otherwise a TEXT message from the current
        // user is built. With no user, the call logs and returns without calling back.
        val message =
            request.quotedMessage ?:
            userController.getUser()?.let {
                ChatMessage(
                    relationshipId = request.relationshipId,
                    type = ChatMessage.Type.TEXT,
                    message = request.messageText,
                    clientCreated = request.timestamp,
                    user = it,
                    sender = it.msisdn
                )
            } ?: run {
                tracker.log(
                    Tracker.LogLevel.CHAT,
                    "Can't save local ${request.messageText}, null user? ${userController.getMyUser()}",
                    "SendChatMessageUseCase"
                )
                return
            }

        // only a newly created message is stored locally and reported before sending
        if (request.quotedMessage == null) with(message) {
            if (!chatController.removeMessage(this))
                tracker.logWarning(Tracker.LogLevel.CHAT, "Error saving local chat message before sending", "SendChatMessageUseCase")

            callback.onResult(message)
        }

        // For example, with three quick calls, the first becomes pendingMessage and is sent. The
        // second and third are queued and go out in that order as each result arrives.
        val send = if (sending) {
            messageQueue.add(message)
            false
        } else {
            pendingMessage = message
            true
        }

        if (send)
            sendPending(callback)
    }

    fun sendMessage(relationshipId: String,
                    messageText: String,
                    timestamp: Long,
                    quotedMessage: ChatMessage?,
                    callback: ValueCallback<ChatMessage>) {
        // Room can't be reached from the main thread, where the chat screen and the reply receiver call
        invoke(RequestValues(
            relationshipId = relationshipId,
            messageText = messageText,
            timestamp = timestamp,
            quotedMessage = quotedMessage
        )) { callback.onResult(it) }
    }

    /**
     * Requires pendingMessage to be set, since it is read with !! throughout. sending stays true
     * until a result arrives.
     */
    private fun sendPending(callback: ValueCallback<ChatMessage>) {
        sending = true

        // Keeps the local id, because onSuccess replaces pendingMessage's id with firebaseId and
        // replaceMessage still needs the old one.
        val deleteId = pendingMessage!!.id

        chatController.updateMessage(pendingMessage!!, object : ResultCallback<ChatMessageUpdatedFields> {

            override fun onError(exception: Throwable) {
                tracker.log(Tracker.LogLevel.CHAT, "Error sending $pendingMessage", exception, "SendChatMessageUseCase")
                // A failed send is marked FAILED_SENT and reported, and the queue still moves on,
                // so one failure does not hold back later messages.
                pendingMessage!!.status = ChatMessage.Status.FAILED_SENT

                if (!chatController.isEditable(pendingMessage!!))
                    tracker.log(Tracker.LogLevel.CHAT, "Error updating $pendingMessage", "SendChatMessageUseCase")

                callback.onResult(pendingMessage!!)
                sending = false
                drainQueue(this@SendChatMessageUseCase, callback)
            }

            override fun onSuccess(result: ChatMessageUpdatedFields) {
                pendingMessage!!.id = result.firebaseId

                // A success without a created time still ends as FAILED_SENT.
                if (result.created != null) {
                    pendingMessage!!.created = result.created
                    pendingMessage!!.status = ChatMessage.Status.SENT
                } else {
                    pendingMessage!!.status = ChatMessage.Status.FAILED_SENT
                }

                if (!chatController.replaceMessage(deleteId, pendingMessage!!))
                    tracker.log(Tracker.LogLevel.CHAT, "Could not replace $deleteId with $pendingMessage", "SendChatMessageUseCase")

                callback.onResult(pendingMessage!!)
                // sending must be cleared before drainQueue, which sets it again through
                // sendPending. Clearing it afterwards would leave a message in flight while new
                // calls skip the queue.
                sending = false
                drainQueue(this@SendChatMessageUseCase, callback)
            }

        })
    }

    override val name: String get() = "SendChatMessageUseCase"

    companion object {

        /**
         * Takes the oldest queued message, so messages go out in the order execute received them.
         * With an empty queue it returns and sending stays false. Each drained message is reported
         * to the callback passed down from the send that just finished.
         */
        fun drainQueue(sendChatMessageUseCase: SendChatMessageUseCase,
                               callback: ValueCallback<ChatMessage>) {
            if (sendChatMessageUseCase.messageQueue.isEmpty())
                return

            sendChatMessageUseCase.pendingMessage = sendChatMessageUseCase.messageQueue.first()
            sendChatMessageUseCase.messageQueue.removeAt(0)
            sendChatMessageUseCase.sendPending(callback)
        }

    }

    class RequestValues(
        val relationshipId: String,
        val messageText: String,
        val timestamp: Long,
        val quotedMessage: ChatMessage?
    ) : UseCase.RequestValues

}
