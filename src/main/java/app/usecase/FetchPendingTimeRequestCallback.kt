/*
 * Second step of creating a relationship: it checks the fetched relationship for a pending time
 * request and then asks wolaController for the msisdn info of that request. Further handling goes
 * to RelationshipTimeCancelCallback. Both a missing time request and a fetch error go through
 * controller.failRelationship with the relationship this callback was built with.
 */
package app.usecase

import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship
import com.prinora.domain.exceptions.WolaException

internal class FetchPendingTimeRequestCallback(
    private val controller: CreateRelationshipUseCase,
    private val listener: CreateRelationshipUseCase.RequestValues,
    private val relationship: Relationship,
    private val callback: ResultCallback<Relationship>
) : ResultCallback<Relationship> {
    override fun onSuccess(result: Relationship) {
        // The cast to a nullable type allows the null-safe chain below, so a null result is
        // handled the same way as a missing time request.
        val fetchedRelationship = result as Relationship?
        val pendingTimeRequest = fetchedRelationship?.wola?.pendingTimeRequest
        // This branch covers a null relationship, a null wola and a null pendingTimeRequest, and
        // reports MISSING_FAMI_TIME_REQUEST.
        if (pendingTimeRequest == null) {
            controller.failRelationship(
                "Relationship ${relationship.id.value} does not have expected time request",
                WolaException(ErrorCode.MISSING_FAMI_TIME_REQUEST), relationship, callback
            )
        } else {
            // fetchedRelationship is non-null on this branch because pendingTimeRequest was
            // reached through it.
            val msisdnId = pendingTimeRequest.id
            controller.wolaController.fetchMsisdnInfo(
                msisdnId,
                RelationshipTimeCancelCallback(controller, listener, msisdnId, fetchedRelationship!!, callback)
            )
        }
    }

    override fun onError(error: Throwable) {
        controller.failRelationship(
            "Failed to fetch relationship ${relationship.id}",
            error, relationship, callback
        )
    }
}
