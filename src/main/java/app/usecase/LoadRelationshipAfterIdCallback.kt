/*
 * After the join call succeeds, it tracks WOLA_JOINED and fetches the joined relationship by
 * request.relationshipId, so that SaveJoinedRelationshipCallback can store it. Errors are
 * forwarded unchanged.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback

internal class LoadRelationshipAfterIdCallback(
    private val controller: JoinToWolaUseCase,
    private val callback: ResultCallback<Any?>,
    private val request: JoinToWolaUseCase.JoinToWolaRequest
) : ResultCallback<Any?> {

    override fun onError(error: Throwable) = callback.onError(error)

    override fun onSuccess(result: Any?) {
        // Throws if the result is not a non-null String, and in that case nothing is tracked or
        // fetched.
        result as String // the returned value is not used
        controller.tracker().track(Tracker.WOLA_JOINED)
        controller.relationshipController.fetchRelationshipById(request.relationshipId,
            SaveJoinedRelationshipCallback(controller, callback))
    }
}
