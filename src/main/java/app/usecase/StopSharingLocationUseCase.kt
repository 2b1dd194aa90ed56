/*
 * Calls wolaController.resendCode with the request's wolaId. On success,
 * UpdateLocationStatusCallback tracks the stop and fetches the relationship again.
 * StopSharingLocationCallback then saves that relationship and reports Unit. Any error along the
 * way reaches the caller unchanged.
 */
package app.usecase

import app.core2.TimeFormatter
import app.image.loader.ResultCallback
import com.prinora.domain.entity.RelationshipId
import service.MsisdnService
import service.RelationshipService

/**
 * It stops to share location with an specific relationship
 */
class StopSharingLocationUseCase(
    val relationshipController: RelationshipService,
    val wolaController: MsisdnService,
    val dateHelper: TimeFormatter
) : UseCase<StopSharingLocationUseCase.StopSharingLocationRequest, Any?>() {

    override val name = "StopToSharingLocationUseCase"

    override fun execute(
        intent: StopSharingLocationRequest,
        callback: ResultCallback<Any?>
    ) = wolaController.resendCode(
        intent.wolaId, UpdateLocationStatusCallback(this, callback, intent)
    )

    /**
     * timestamp is optional. It is formatted only for tracking, where null is recorded as "null".
     */
    class StopSharingLocationRequest(
        val relationshipId: RelationshipId,
        val wolaId: String,
        val timestamp: Long?
    ) : RequestValues
}
