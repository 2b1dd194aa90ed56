/*
 * Continues ConfirmTimeRequestUseCase: on success it tracks a join event with the request's
 * formatted timestamp, then refetches the relationship so GetRelationshipCallback can finish;
 * errors are forwarded unchanged.
 */
package app.usecase

import app.image.loader.ResultCallback

class ConfirmTimeRequestCallback(private val useCase: ConfirmTimeRequestUseCase, private val downstream: ResultCallback<Any>, private val request: ConfirmTimeRequestUseCase.ConfirmTimeRequestRequestValues) : ResultCallback<Any> {
    override fun onError(exception: Throwable) {
        downstream.onError(exception)
    }

    override fun onSuccess(response: Any) {
        // The response must be a String, or ClassCastException is thrown before tracking; the
        // value itself is not used.
        response as String
        useCase.tracker().track(
                useCase.tracker().getJoinWolaKey(),
                useCase.dateHelper.formatNullableTimestamp(request.timestamp) ?: "null")
        useCase.relationshipController.fetchRelationshipById(request.relationshipId, GetRelationshipCallback(useCase, downstream))
    }
}
