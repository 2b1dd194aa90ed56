package app.main.core.chat

import app.analytics.DependencyContainer
import app.image.loader.ResultCallback
import com.prinora.domain.entity.LimitResult
import com.prinora.domain.entity.RelationshipId

/**
 * Whether the chat of a relationship may open under the user's plan: the plan's limit on the
 * groups the user owns, as the container's limit checker judges it.
 */
class CheckChatLimitUseCase {
    fun execute(relationshipId: RelationshipId, callback: ResultCallback<LimitResult>) =
        DependencyContainer.limitChecker.checkRecentlyAccessed(relationshipId.value, callback)
}
