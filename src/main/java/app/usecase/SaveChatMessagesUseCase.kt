/*
 * Handles a chat message by checking that its relationship exists locally, calling
 * chatController.removeMessage on it, and moving the relationship's last-seen time to the
 * message's created time. The number of affected rows is reported. The use case is marked as not
 * cancelable.
 */
package app.usecase

import app.image.loader.ResultCallback
import app.errors.ErrorCode
import service.ChatService
import service.RelationshipService
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.exceptions.WolaException

class SaveChatMessagesUseCase(
    val chatController: ChatService,
    val relationshipController: RelationshipService
) : UseCase<SaveChatMessagesUseCase.SaveChatMessageRequest, Any?>() {
    override val name = "SaveChatMessagesUseCase"

    override val isCancelable = false
    override fun execute(
        intent: SaveChatMessageRequest,
        callback: ResultCallback<Any?>
    ) {
        val chatMessage = intent.chatMessage
        // Throws if relationshipId is null. An unknown relationship reports
        // CHAT_MESSAGE_SAVE_WITHOUT_RELATIONSHIP and stops before any message or last-seen change.
        relationshipController.findRelationship(chatMessage.relationshipId!!) ?: return callback.onError(
            WolaException(
                ErrorCode.CHAT_MESSAGE_SAVE_WITHOUT_RELATIONSHIP,
                "message ${chatMessage.id} for relationship ${chatMessage.relationshipId} failed insertion"
            )
        )

        // Runs before updateLastSeen, so the message change happens first if the later call
        // throws.
        val affectedRows = chatController.removeMessage(chatMessage)
        relationshipController.updateLastSeen(chatMessage.relationshipId!!, chatMessage.created)
        callback.onSuccess(affectedRows)
    }

    class SaveChatMessageRequest(val chatMessage: ChatMessage) : RequestValues
}
