package app.presenter

import app.chat.adapter.ChatAdapter
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.ImageData

/**
 * Answers the chat's image rows: an upload is stopped or sent again from its own picture, and a
 * sent image opens full size with its sender.
 */
class ImageUploadListener(private val presenter: ChatPresenter) : ChatAdapter.UploadListener {
    override fun onRetryUpload(message: ChatMessage) {
        // The failed row makes way for the new upload's own row. A message without an attachment
        // throws here.
        val attachment = message.attachment!!
        RemoveChatMessageAction(presenter, message.id).invoke()
        presenter.uploadImage(ImageData(attachment.resource, attachment.width, attachment.height), message.clientCreated, null)
    }

    override fun onCancelUpload(message: ChatMessage) {
        // The answers of the uploads started so far are dropped; the row stays, offering a retry.
        presenter.uploadChatImageUseCase.clear()
    }

    override fun onImageClick(message: ChatMessage) {
        presenter.navigator.showBigPicture(message.attachment!!.resource, message.user!!)
    }
}
