package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.RelationshipId
import service.ChatService

/** How many messages of one chat the user has not read yet, from the device's store. */
class GetLocalUnreadMessageCountUseCase(
    private val chatController: ChatService
) : UseCase<GetLocalUnreadMessageCountUseCase.Params, Long>() {

    override val name: String get() = "GetLocalUnreadMessageCountUseCase"

    override fun requiresAuth() = false

    /**
     * The relationship whose chat is counted; its callers pass no second value (null). A message
     * without a relationship counts none.
     */
    data class Params(val relationshipId: String?, val extra: Any?) : UseCase.RequestValues

    override fun execute(requestValues: Params, callback: ResultCallback<Long>) {
        val relationshipId = requestValues.relationshipId ?: return callback.onSuccess(0L)
        callback.onSuccess(chatController.getUnreadMessageCount(RelationshipId(relationshipId)))
    }
}
