/*
 * Cancels a time request. execute casts the request values and passes only the time request id to
 * the MSISDN service's fetchMsisdnInfo. A ChangeRelationshipCallback carries the rest of the flow,
 * holding this use case, the caller's callback and the request values.
 */
package app.usecase

import app.core.Tracker
import app.core2.TimeFormatter
import app.image.loader.ResultCallback
import service.MsisdnService
import service.RelationshipService

class CancelTimeRequestUseCase(
    val relationshipController: RelationshipService,
    private val wolaController: MsisdnService,
    tracker: Tracker,
    val dateHelper: TimeFormatter
) : UseCase<UseCase.RequestValues?, Any>() {
    /**
     * The constructor argument is not a property, so it is copied onto the base class's tracker
     * here.
     */
    init { this.tracker = tracker }


    override val name: String get() = "CancelTimeRequestUseCase"

    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<Any>) {
        // Null or any other RequestValues type throws ClassCastException here, before the service
        // is reached.
        val validRequestValues = requestValues as CancelTimeRequestRequestValues
        wolaController.fetchMsisdnInfo(validRequestValues.timeRequestId, ChangeRelationshipCallback(this, callback, validRequestValues))
    }

    /**
     * relationshipId, timestamp and isForced are not read in execute; they reach
     * ChangeRelationshipCallback only inside this object.
     */
    class CancelTimeRequestRequestValues(
        val relationshipId: String,
        val timeRequestId: String,
        val timestamp: Long?,
        val isForced: Boolean
    ) : UseCase.RequestValues
}
