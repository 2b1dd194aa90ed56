/*
 * Builds a PENDING image chat message from the request, or takes one supplied, and uploads
 * messages one at a time, queueing new ones in pendingMessages while an upload runs. startUpload
 * either sends the local file through the relationship service or, when the message's upload is
 * already finished, goes straight to sendImageMessage, which marks it UPLOADED and updates it
 * through the chat service in the background. currentMessage, isUploading and pendingMessage are
 * shared by execute, the callbacks and the background blocks, and startUpload needs currentMessage
 * set first. On a failed upload the message becomes FAILED_UPLOAD, isUploading is cleared and the
 * next queued message, if any, starts.
 */
package app.usecase

import app.core.ThreadExecutors
import app.core.Tracker
import app.image.loader.ResultCallback
import app.image.loader.ValueCallback
import app.util.postOnMain
import com.prinora.domain.entity.AlbumPicture
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.ChatMessageAttachment
import com.prinora.domain.entity.ImageData
import com.prinora.domain.entity.RelationshipId
import java.io.File
import java.util.UUID
import service.ChatService
import service.RelationshipService
import service.UserService

class UploadChatImageUseCase constructor(
    private val relationshipController: RelationshipService,
    internal val chatController: ChatService,
    private val userController: UserService,
    appExecutor: ThreadExecutors,
    tracker: Tracker
) : CallbackUseCase<UseCase.RequestValues?, ChatMessage>() {
    /**
     * Constructor values go into inherited properties, which the tracker calls below read.
     */
    init { this.tracker = tracker; this.appExecutor = appExecutor }


    companion object {
        private const val NAME = "UploadChatImageUseCase"

        // Takes the next queued message, if any, and starts uploading it
        private fun processNextPending(
            useCase: UploadChatImageUseCase,
            clientId: String,
            callback: ValueCallback<ChatMessage>
        ) {
            // Removes the head, so messages start in the order they were queued; with an empty
            // queue nothing happens and isUploading stays as the caller left it.
            if (!useCase.pendingMessages.isNullOrEmpty()) {
                useCase.currentMessage = useCase.pendingMessages.get(0)
                useCase.pendingMessages.removeAt(0)
                useCase.startUpload(clientId, callback)
            }
        }
    }

    override val name: String get() = NAME

    /**
     * While true, sendImageMessage and the failure path skip their status updates; startUpload
     * resets it to false.
     */
    private var pendingMessage = false

    internal var currentMessage: ChatMessage? = null
    private var isFirstAttempt = true
    internal var isUploading = false
    /**
     * Messages that arrived while another upload ran; processNextPending takes from the front.
     */
    private var pendingMessages = ArrayList<ChatMessage>()

    internal fun processNextPending(clientId: String, callback: ValueCallback<ChatMessage>) = processNextPending(this, clientId, callback)

    override fun execute(
        requestValues: RequestValues?,
        callback: ValueCallback<ChatMessage>
    ) {
        val request = requestValues as UploadRequestValues
        var message = request.message
        // 1 means start the upload after the loop, 0 means stop; do-while(false) lets the
        // null-user branch break out early.
        var uploadNow = 0

        do {
            if (message == null) {
                val user = userController.getUser()
                // Without a user no message is built, the callback is not called and nothing is
                // queued.
                if (user == null) {
                    tracker.log(
                        Tracker.LogLevel.tag,
                        "Processing image for ${request.clientId}, null user? ${userController.getMyUser()}",
                        NAME
                    )
                    uploadNow = 0
                    break
                } else {
                    val clientId = request.clientId
                    val type = ChatMessage.Type.IMAGE
                    val timestamp = request.timestamp
                    val image = request.image
                    val path = image.path
                    val height = image.height
                    val width = image.width
                    // The resource starts as the local image path, which startUpload uploads as a
                    // File and sendImageMessage later replaces with the uploaded URL.
                    val attachment = ChatMessageAttachment(0, path, width, height)
                    val msisdn = user.msisdn
                    message =
                        ChatMessage(
                            UUID.randomUUID().toString(),
                            clientId,
                            type,
                            null,
                            0L,
                            timestamp,
                            user,
                            attachment,
                            ChatMessage.Status.PENDING,
                            msisdn,
                            false
                        )
                    if (!chatController.removeMessage(message)) {
                        tracker.log(Tracker.LogLevel.tag, "Failed to process input $message", NAME)
                    }

                    // The caller sees the new PENDING message at once, before any upload, and
                    // again as its status changes.
                    callback.onResult(message)
                }
            }

            // Only one upload runs at a time; further messages wait in the queue
            if (isUploading) {
                // Neither reported nor started here; processNextPending starts it later.
                pendingMessages.add(message)
                uploadNow = 0
            } else {
                currentMessage = message
                uploadNow = 1
            }
        } while (false)
        if (uploadNow != 0) {
            startUpload(request.clientId, callback)
        }
    }

    private fun sendImageMessage(
        url: String,
        clientId: String,
        callback: ValueCallback<ChatMessage>
    ) {
        // Read before the background hop, so the update callback gets this message's id even if
        // currentMessage is replaced meanwhile.
        val messageId = currentMessage!!.id
        runInBackground {
            isFirstAttempt = false
            if (!pendingMessage) {
                currentMessage!!.attachment!!.resource = url
                currentMessage!!.status = ChatMessage.Status.UPLOADED

                // A false result is only logged; the update still proceeds.
                if (!chatController.isEditable(currentMessage!!)) {

                    tracker.log(Tracker.LogLevel.tag, "Error updating image 1 $currentMessage", NAME)

                }
                // The caller is told (on the main thread, where its list is) before updateMessage
                // runs, so it sees UPLOADED even if the update later fails.
                val uploaded = currentMessage!!
                postOnMain { callback.onResult(uploaded) }
                chatController.updateMessage(
                    currentMessage!!, UploadChatImageCallback(SendChatImageCallbackWrapper(this, clientId, callback, messageId))
                )
            }
        }
    }

    private fun startUpload(
        clientId: String,
        callback: ValueCallback<ChatMessage>
    ) {
        // Set before uploading, so an execute arriving meanwhile queues its message instead of
        // starting a second upload.
        isUploading = true
        pendingMessage = false
        isFirstAttempt = false
        // A finished upload skips the file transfer and reuses the attachment resource as the URL.
        if (currentMessage!!.isUploadFinished()) {
            sendImageMessage(
                currentMessage!!.attachment!!.resource,
                clientId,
                callback
            )
        } else {
            val imageUrl = currentMessage!!.attachment!!.resource
            // Uploads under a random image_ name; UploadCallback continues with sendImageMessage
            // on success.
            relationshipController.uploadAlbumPicture(
                clientId,
                true,
                File(imageUrl),
                "image_${UUID.randomUUID()}",
                UploadCallback(clientId, callback)
            )
        }
    }

    class UploadRequestValues(
        clientId: String,
        image: ImageData,
        timestamp: Long,
        message: ChatMessage?
    ) :
        RequestValues {
        val clientId = clientId
        val image = image
        val timestamp = timestamp
        val message = message
    }

    internal inner class UploadCallback(
        private val clientId: String,
        private val callback: ValueCallback<ChatMessage>
    ) :
        ResultCallback<Any> {
        override fun onError(exception: Throwable) {
            tracker.logError(
                Tracker.LogLevel.tag, "Error uploading file ${RelationshipId(clientId)}", exception, NAME
            )
            // Here callback.onResult is called directly inside the background block, not through
            // postOnMain.
            runInBackground {
                if (!pendingMessage) {
                    currentMessage!!.status = ChatMessage.Status.FAILED_UPLOAD
                    if (!chatController.isEditable(currentMessage!!)) {
                        tracker.log(Tracker.LogLevel.tag, "Error updating $currentMessage", NAME)
                    }
                    callback.onResult(currentMessage!!)
                }
                // Cleared before processNextPending so the next message can start; startUpload
                // sets it again.
                isUploading = false
                processNextPending(this@UploadChatImageUseCase, clientId, callback)
            }
        }

        override fun onSuccess(response: Any) {
            // The response must be an AlbumPicture; its imageUrl becomes the attachment resource.
            val picture = response as AlbumPicture
            sendImageMessage(picture.imageUrl, clientId, callback)
        }
    }
}
