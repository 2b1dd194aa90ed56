package app.usecase

import app.image.loader.ResultCallback

internal class UpdateLocationStatusCallback(
    private val controller: StopSharingLocationUseCase,
    private val callback: ResultCallback,
    private val request: StopSharingLocationUseCase.StopSharingLocationRequest
) : ResultCallback {

    override fun onError(error: Throwable) = callback.onError(error)

    override fun onSuccess(result: Any?) {
        // Only the result type is checked. A timestamp that is null, or that formats to null, is
        // stored as the text "null".
        result as String // the returned value is not used
        controller.tracker().setUserProperty(
            controller.tracker().userPropertyKey(),
            controller.dateHelper.formatNullableTimestamp(request.timestamp) ?: "null")
        controller.relationshipController.fetchRelationshipById(request.relationshipId,
            StopSharingLocationCallback(controller, callback))
    }
}
