package app.usecase

import app.image.loader.ResultCallback
import service.ChatService

/** Marks a chat message as read on the device. */
class MarkMessageReadUseCase(private val chatController: ChatService) : UseCase<MarkMessageReadUseCase.MarkMessageReadRequest, Unit>() {

    class MarkMessageReadRequest(val messageId: String) : RequestValues

    override val name: String get() = "MarkMessageReadUseCase"

    override fun execute(requestValues: MarkMessageReadRequest, callback: ResultCallback<Unit>) {
        chatController.markConversationRead(requestValues.messageId)
        callback.onSuccess(Unit)
    }
}
