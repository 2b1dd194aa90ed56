/*
 * After resendCode succeeds, it tracks the stop event with the request's formatted timestamp and
 * then fetches the relationship so that StopSharingLocationCallback can save it.
 */
package app.usecase

import app.image.loader.ResultCallback

internal class UpdateLocationStatusCallback(
    private val controller: StopSharingLocationUseCase,
    private val callback: ResultCallback<Any?>,
    private val request: StopSharingLocationUseCase.StopSharingLocationRequest
) : ResultCallback<String> {

    override fun onError(error: Throwable) = callback.onError(error)

    override fun onSuccess(result: String) {
        result as String // the returned value is not used
        controller.tracker().track(
            controller.tracker().getStopWolaKey(),
            controller.dateHelper.formatNullableTimestamp(request.timestamp) ?: "null")
        controller.relationshipController.fetchRelationshipById(request.relationshipId.value,
            StopSharingLocationCallback(controller, callback))
    }
}
