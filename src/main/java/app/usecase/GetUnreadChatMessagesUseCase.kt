package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.RelationshipId
import service.ChatService

/** A chat's stored messages, oldest first: only the unread ones when asked, at most [RequestValues.limit] newest. */
class GetUnreadChatMessagesUseCase(
    private val chatController: ChatService
) : UseCase<GetUnreadChatMessagesUseCase.RequestValues, List<ChatMessage>>() {
    override val name: String get() = "GetUnreadChatMessagesUseCase"

    override fun execute(requestValues: RequestValues, callback: ResultCallback<List<ChatMessage>>) {
        // getConversation gives every message when the chat screen opens, else the unread ones.
        val messages = chatController.getConversation(requestValues.relationshipId, !requestValues.onlyUnread)
        callback.onSuccess(requestValues.limit?.let { messages.takeLast(it) } ?: messages)
    }

    class RequestValues(val relationshipId: RelationshipId, val onlyUnread: Boolean, val limit: Int?) : UseCase.RequestValues
}
