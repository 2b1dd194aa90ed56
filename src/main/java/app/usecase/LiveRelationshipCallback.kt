/*
 * Checks a fetched live relationship before handing it on. Errors pass through unchanged. A
 * non-null result is saved through the use case's liveController and then delivered. A null result
 * becomes a LIVE_RESPONSE_IS_NULL error that names the requested id.
 */
package app.usecase

import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.exceptions.WolaException

class LiveRelationshipCallback(
    private val useCase: GetLiveRelationshipUseCase,
    private val callback: ResultCallback<LiveRelationship?>,
    private val requestValues: GetLiveRelationshipUseCase.GetLiveRelationshipRequest
): ResultCallback<LiveRelationship?> {
    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(result: LiveRelationship?) {
        if (result != null) {
            useCase.liveController.saveRelationship(result)
            callback.onSuccess(result)
        } else {
            callback.onError(
                WolaException(
                    ErrorCode.LIVE_RESPONSE_IS_NULL,
                    "Server return null for the live with id: ${requestValues.liveRelationshipId}"
                )
            )
        }
    }
}
