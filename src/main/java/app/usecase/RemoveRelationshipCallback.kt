/*
 * Finishes leaving a group. Errors pass straight to the callback. A success response must be a
 * Relationship, or ClassCastException is thrown. It is followed by a hasRelationship call for the
 * stored id, a GROUP_LEFT tracking event, and then true to the callback.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

class RemoveRelationshipCallback(private val relationshipController: LeaveGroupUseCase,
                                 private val callback: ResultCallback<Boolean>,
                                 private val relationshipId: String) : ResultCallback<Any> {
    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(response: Any) {
        response as Relationship

        relationshipController.relationshipController.hasRelationship(relationshipId)
        relationshipController.tracker().trackEvent(Tracker.LogLevel.GROUP_LEFT)

        callback.onSuccess(true)
    }
}
