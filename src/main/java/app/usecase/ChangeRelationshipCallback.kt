/*
 * Continues CancelTimeRequestUseCase after the cancel call. Errors pass straight through. On
 * success it records a tracking event and then refetches the relationship, and
 * RelationshipFetchCallback delivers that outcome downstream.
 */
package app.usecase

import app.image.loader.ResultCallback
import app.usecase.CancelTimeRequestUseCase.CancelTimeRequestRequestValues

internal class ChangeRelationshipCallback(private val useCase: CancelTimeRequestUseCase, private val downstream: ResultCallback<Any>, private val request: CancelTimeRequestRequestValues) : ResultCallback<Any> {
    override fun onError(exception: Throwable) {
        downstream.onError(exception)
    }

    override fun onSuccess(response: Any) {
        // The key is the decline key when the request is forced and the cancel key otherwise; when
        // formatNullableTimestamp returns null, the text "null" is sent instead.
        useCase.tracker.trackWolaTime(
                if (request.isForced) useCase.tracker.getDeclineFamiKey() else useCase.tracker.getCancelFamiKey(),
                useCase.dateHelper.formatNullableTimestamp(request.timestamp) ?: "null")
        useCase.relationshipController.fetchRelationshipById(request.relationshipId, RelationshipFetchCallback(useCase, downstream))
    }
}
