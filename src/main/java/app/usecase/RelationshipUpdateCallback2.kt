/*
 * Errors pass straight to the wrapped callback. A successful relationship is first saved through
 * the owner's controller and its member count tracked, then forwarded.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

class RelationshipUpdateCallback2(val owner: RelationshipGroupDemoteAdminUseCase, val callback: ResultCallback<Relationship>): ResultCallback<Relationship> {
    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(response: Relationship) {
        owner.relationshipController.saveRelationship(response)

        // Tracks active members plus one, so three active members log as 4.
        owner.tracker.trackPeopleCount(Tracker.LogLevel.MEMBER_COUNT, response.activeMemberList().size + 1)

        callback.onSuccess(response)
    }
}
