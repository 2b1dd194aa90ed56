/*
 * Reads a chat's stored messages from ChatService and returns them through the callback. The chat
 * id string is wrapped as a RelationshipId and passed to getConversation with true.
 */
package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.RelationshipId
import service.ChatService

class GetLocalChatMessagesUseCase(
    private val chatController: ChatService
) : CallbackUseCase<UseCase.RequestValues?, List<ChatMessage>>() {
    override val name: String get() = "GetLocalChatMessagesUseCase"

    /**
     * chatId is used as a relationship id when querying the conversation.
     */
    class GetLocalChatMessagesRequestValues(
        val chatId: String
    ) : UseCase.RequestValues

    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<List<ChatMessage>>) {
        // Null or another request type throws ClassCastException before the callback is reached.
        val validRequestValues = requestValues as GetLocalChatMessagesRequestValues
        // The result is delivered synchronously inside execute: every stored message of this chat,
        // oldest first.
        callback.onResult(
            chatController.getConversation(RelationshipId(validRequestValues.chatId), true)
        )
    }
}
