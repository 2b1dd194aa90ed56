/*
 * Confirms a time request. confirmTimeRequest wraps its arguments in
 * ConfirmTimeRequestRequestValues and calls executeUseCase. execute then calls checkMsisdn on the
 * MSISDN service and hands completion to a ConfirmTimeRequestCallback built from this use case,
 * the callback and the request values.
 */
package app.usecase

import app.core2.TimeFormatter
import app.image.loader.ResultCallback
import service.MsisdnService
import service.RelationshipService

class ConfirmTimeRequestUseCase(
    val relationshipController: RelationshipService,
    private val wolaController: MsisdnService,
    val dateHelper: TimeFormatter
) : UseCase<UseCase.RequestValues?, Any?>() {

    override val name: String get() = "ConfirmTimeRequestUseCase"

    /**
     * The unchecked cast lets a Unit callback stand where the base class expects
     * ResultCallback<Any?>. Whatever value the flow reports must therefore be a Unit when the
     * caller reads it.
     */
    fun confirmTimeRequest(
        relationshipId: String,
        timeRequestId: String,
        timestamp: Long?,
        callback: ResultCallback<Unit>
    ) = @Suppress("UNCHECKED_CAST") executeUseCase(ConfirmTimeRequestRequestValues(relationshipId, timeRequestId, timestamp), callback as ResultCallback<Any?>)

    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<Any?>) {
        // Null or another request type throws ClassCastException.
        val validRequestValues = requestValues as ConfirmTimeRequestRequestValues
        // Only the time request id goes to checkMsisdn; relationship id and timestamp reach
        // ConfirmTimeRequestCallback through the request values.
        wolaController.checkMsisdn(
            validRequestValues.timeRequestId,
            ConfirmTimeRequestCallback(this, callback, validRequestValues)
        )
    }

    /**
     * Unlike the cancel request, this one has no isForced flag, and timestamp may be null.
     */
    class ConfirmTimeRequestRequestValues(
        val relationshipId: String,
        val timeRequestId: String,
        val timestamp: Long?
    ) : UseCase.RequestValues
}
