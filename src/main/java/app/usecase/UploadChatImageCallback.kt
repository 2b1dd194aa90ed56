/*
 * Finishes one chat image upload for the wrapper's use case, whose currentMessage must be non-null
 * or the !! reads throw. On either path the message status is set, the caller gets the message,
 * the upload flag is cleared and the next pending upload for the relationship is started.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.ChatMessageUpdatedFields

class UploadChatImageCallback(
    private val wrapper: SendChatImageCallbackWrapper
) : ResultCallback<ChatMessageUpdatedFields> {

    override fun onError(exception: Throwable) {
        val message = wrapper.useCase.currentMessage!!
        message.status = ChatMessage.Status.FAILED_SENT

        // A failure is logged as severe only when the chat controller reports the message as not
        // editable.
        if (!wrapper.useCase.chatController.isEditable(wrapper.useCase.currentMessage!!)) {
            wrapper.useCase.tracker.severe(
                Tracker.CHAT,
                "Failed updating message image 2 " + wrapper.useCase.currentMessage,
                exception,
                "UploadChatImageUseCase"
            )
        }

        wrapper.callback.onResult(wrapper.useCase.currentMessage!!)

        // Upload next
        wrapper.useCase.isUploading = false
        wrapper.useCase.processNextPending(wrapper.relationshipId, wrapper.callback)
    }

    override fun onSuccess(fields: ChatMessageUpdatedFields) {
        wrapper.useCase.currentMessage!!.id = fields.firebaseId
        // A reply without a created time counts as a failed send even though the upload call
        // itself succeeded.
        if (fields.created != null) {
            wrapper.useCase.currentMessage!!.created = fields.created!!
            wrapper.useCase.currentMessage!!.status = ChatMessage.Status.SENT
        } else {
            wrapper.useCase.currentMessage!!.status = ChatMessage.Status.FAILED_SENT
        }
        // The temporary id is swapped for the stored message. If that fails, only a warning is
        // logged and the caller still gets the message.
        if (
            !wrapper.useCase.chatController.replaceMessage(
                wrapper.tempId,
                wrapper.useCase.currentMessage!!
            )
        ) {
            wrapper.useCase.tracker.warning(
                Tracker.CHAT,
                "Could not replace ${wrapper.tempId} with ${wrapper.useCase.currentMessage}",
                "UploadChatImageUseCase"
            )
        }
        wrapper.callback.onResult(wrapper.useCase.currentMessage!!)

        // Upload next
        wrapper.useCase.isUploading = false
        wrapper.useCase.processNextPending(wrapper.relationshipId, wrapper.callback)
    }
}
