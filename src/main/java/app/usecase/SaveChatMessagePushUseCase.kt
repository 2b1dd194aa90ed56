package app.usecase

import app.core.Tracker
import app.image.loader.ValueCallback
import com.prinora.domain.entity.ChatMessage
import service.ChatService

/** Stores a chat message that arrived by push; answers whether it was new. */
class SaveChatMessagePushUseCase(
    private val chatController: ChatService,
    private val analytics: Tracker
) : CallbackUseCase<SaveChatMessagePushUseCase.RequestValues, Boolean>() {
    override val name: String get() = "SaveChatMessagePushUseCase"

    override val isCancelable = false

    override fun execute(requestValues: RequestValues, valueCallback: ValueCallback<Boolean>) {
        // ChatService.removeMessage is the one that inserts (see ChatController).
        val inserted = chatController.removeMessage(requestValues.chatMessage)
        if (!inserted) analytics.log(Tracker.LogLevel.INFO, "Push message ${requestValues.chatMessage.id} already stored", name)
        valueCallback.onResult(inserted)
    }

    class RequestValues(val chatMessage: ChatMessage) : UseCase.RequestValues
}
