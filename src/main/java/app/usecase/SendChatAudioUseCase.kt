/*
 * Sends recorded audio chat messages one at a time. Each request either reuses the message it
 * carries or builds a local AUDIO message, then either claims the upload slot or queues the
 * message behind the one in progress. The queue state lives in pendingMessages, which is guarded
 * by its own lock, and in the volatile uploading and currentMessage fields. uploadAudio either
 * hands an already uploaded file to SendChatAudioUploadTask on a new thread or first uploads the
 * file through ChatService. On upload failure the message is marked FAILED_UPLOAD on the main
 * thread, uploading is cleared, and drainPending starts the next queued message.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import app.image.loader.ValueCallback
import app.util.postOnMain
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.ChatMessageAttachment
import service.ChatService
import service.UserService
import java.io.File
import java.util.UUID

class SendChatAudioUseCase(
        val chatController: ChatService,
        private val userController: UserService,
        tracker: Tracker
) : CallbackUseCase<UseCase.RequestValues?, ChatMessage>() {
    /**
     * The tracker from the constructor is stored in the base class field, so tracker calls below
     * use it.
     */
    init { this.tracker = tracker }


    class RequestValues(
            val resource: String,
            val name: String,
            val durationSeconds: Int,
            val timestamp: Long,
            val message: ChatMessage? = null
    ) : UseCase.RequestValues

    override val name = SendChatAudioUseCase::class.java.simpleName

    private val pendingMessages = ArrayList<ChatMessage>()
    @Volatile
    var currentMessage: ChatMessage? = null
    @Volatile
    var uploading = false

    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<ChatMessage>) {
        val request = requestValues as RequestValues
        val message = request.message ?: run {
            // Without a user, the request is only logged, and the callback is never called.
            val user = userController.getUser() ?: run {
                tracker.logMessage(Tracker.LogLevel.WARNING, "Can't save audio for ${request.resource} null user? ${userController.getMyUser()}",
                        SendChatAudioUseCase::class.java.simpleName)
                return
            }
            val attachment = ChatMessageAttachment(request.durationSeconds, request.name)
            val localMessage = ChatMessage(type = ChatMessage.Type.AUDIO, clientCreated = request.timestamp,
                    user = user, attachment = attachment, sender = user.msisdn, relationshipId = request.resource
            )
            // A false result is only reported as a warning, and the send continues.
            if (!chatController.removeMessage(localMessage)) {
                tracker.reportMessage(Tracker.LogLevel.WARNING, "Error saving local audio before sending $localMessage", SendChatAudioUseCase::class.java.simpleName)
            }
            // Callback once with the newly created local message
            callback.onResult(localMessage)
            localMessage
        }

        // Checking and claiming the upload slot inside one lock stops two callers from both
        // starting an upload. Because a non-empty queue also sends new messages to the back, the
        // send order follows the request order.
        val startNow = synchronized(pendingMessages) {
            if (uploading || pendingMessages.isNotEmpty()) {
                // We are sending an audio right now
                pendingMessages.add(message)
                false
            } else {
                uploading = true
                currentMessage = message
                true
            }
        }
        if (startNow) {
            uploadAudio(callback)
        }
    }

    /**
     * currentMessage and its attachment must be set, otherwise the !! accesses throw.
     */
    fun uploadAudio(callback: ValueCallback<ChatMessage>) {
        uploading = true
        // An already uploaded message reuses its attachment resource. Otherwise the local file is
        // uploaded under a random name ending in .m4c, and UploadCallback continues from there.
        if (currentMessage!!.isUploadFinished()) {
            Thread(SendChatAudioUploadTask(this, currentMessage!!.attachment!!.resource, callback, currentMessage!!.id)).start()
        } else {
            chatController.uploadAttachment(File(currentMessage!!.attachment!!.resource),
                    "audio_${UUID.randomUUID()}.m4c", UploadCallback(callback))
        }
    }

    inner class UploadCallback constructor(private val callback: ValueCallback<ChatMessage>) : ResultCallback<Any> {

        override fun onSuccess(any: Any) {
            val audio = any as String
            // The String returned by the upload is handed to the task together with the current
            // message's id.
            Thread(SendChatAudioUploadTask(this@SendChatAudioUseCase, audio, callback, currentMessage!!.id)).start()
        }

        override fun onError(exception: Throwable) {
            tracker.logException(Tracker.LogLevel.WARNING, "Can't upload audio file", exception, SendChatAudioUseCase::class.java.simpleName)
            // The status change, the callback and the draining all run on the main thread.
            postOnMain {
                // Update message "after upload fail"
                currentMessage!!.status = ChatMessage.Status.FAILED_UPLOAD
                if (!chatController.isEditable(currentMessage!!)) {
                    tracker.logMessage(Tracker.LogLevel.WARNING, "Error updating audio $currentMessage", SendChatAudioUseCase::class.java.simpleName)
                }
                callback.onResult(currentMessage!!)

                // Let next one go
                uploading = false
                drainPending(callback)
            }
        }
    }

    /**
     * The oldest queued message is taken under the lock, so messages go out in request order. An
     * empty queue leaves uploading as the caller set it, which on the error path is false.
     */
    fun drainPending(callback: ValueCallback<ChatMessage>) {
        val next = synchronized(pendingMessages) {
            if (pendingMessages.isNotEmpty()) {
                uploading = true
                currentMessage = pendingMessages[0]
                pendingMessages.removeAt(0)
                true
            } else {
                false
            }
        }
        if (next) {
            uploadAudio(callback)
        }
    }
}
