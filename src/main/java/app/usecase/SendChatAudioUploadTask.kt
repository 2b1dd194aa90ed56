/*
 * Finishes sending an audio chat message once its resource is known. It writes the resource into
 * the owner's current message, marks it uploaded, reports it, then asks the chat controller to
 * update it. Both update outcomes report the message again, clear the owner's uploading flag and
 * call drainPending. All state lives in the owner's currentMessage, which must stay non-null, with
 * an attachment, through the run and both callbacks.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import app.image.loader.ValueCallback
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.ChatMessageUpdatedFields

class SendChatAudioUploadTask(
    val owner: SendChatAudioUseCase,
    val resource: String,
    val callback: ValueCallback<ChatMessage>,
    val originalMessageId: String
): Runnable {
    override fun run() {
        // Mutates the attachment in place on the owner's message.
        val attachment = owner.currentMessage!!.attachment!!
        attachment.resource = resource
        owner.currentMessage!!.status = ChatMessage.Status.UPLOADED

        owner.chatController.let {

            // A non-editable message is only logged; the task still reports and updates it.
            it.isEditable(owner.currentMessage!!).let {
                if (!it) owner.tracker.log(
                    Tracker.LogLevel.TAG,
                    "Error updating audio 1 ${owner.currentMessage}",
                    "SendChatAudioUseCase"
                )
            }

            // The callback can fire twice: here with UPLOADED, then again with the final status.
            callback.onResult(owner.currentMessage!!)

            it.updateMessage(owner.currentMessage!!, object : ResultCallback<ChatMessageUpdatedFields> {
                override fun onError(exception: Throwable) {
                    owner.currentMessage!!.status = ChatMessage.Status.FAILED_SENT

                    owner.chatController.let {

                        it.isEditable(owner.currentMessage!!).let {
                            if (!it) owner.tracker.log(
                                Tracker.LogLevel.TAG,
                                "Error updating audio 2 ${owner.currentMessage}",
                                "SendChatAudioUseCase"
                            )
                        }

                        callback.onResult(owner.currentMessage!!)
                        owner.uploading = false
                        owner.drainPending(callback)
                    }
                }

                override fun onSuccess(response: ChatMessageUpdatedFields) {
                    owner.currentMessage!!.id = response.firebaseId
                    // A missing created time counts as a failed send even though the update call
                    // succeeded.
                    if (response.created != null) {
                        owner.currentMessage!!.created = response.created
                        owner.currentMessage!!.status = ChatMessage.Status.SENT
                    } else {
                        owner.currentMessage!!.status = ChatMessage.Status.FAILED_SENT
                    }

                    owner.chatController.run {

                        val replacement = owner.currentMessage!!

                        // Swaps the entry under the pre-upload id for the message now carrying the
                        // returned id; a failed swap is only logged.
                        replaceMessage(originalMessageId, replacement).let {
                            if (!it) {
                                owner.tracker.log(
                                    Tracker.LogLevel.TAG,
                                    "Could not replace audio $originalMessageId with ${owner.currentMessage}",
                                    "SendChatAudioUseCase"
                                )
                            }
                        }

                        callback.onResult(owner.currentMessage!!)
                        owner.uploading = false
                        owner.drainPending(callback)
                    }
                }
            })
        }
    }
}
