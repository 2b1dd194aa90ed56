/*
 * Finishes a group admin promotion. It saves the returned Relationship, tracks GROUP_MEMBER_COUNT
 * and passes the same Relationship on. Errors are converted with toLoggedException before they are
 * forwarded.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import app.util.toLoggedException
import com.prinora.domain.entity.Relationship

class RelationshipSaveCallback(
    private val useCase: RelationshipGroupPromoteAdminUseCase,
    private val callback: ResultCallback<Relationship>
    ) : ResultCallback<Relationship> {
    override fun onError(exception: Throwable) {
        callback.onError(exception.toLoggedException())
    }

    override fun onSuccess(response: Relationship) {
        useCase.relationshipController.saveRelationship(response)
        // Adds one to the active member count; for example, 3 active members are tracked as 4.
        val size = response.activeMemberList().size + 1
        useCase.tracker().trackPeopleCount(Tracker.LogLevel.GROUP_MEMBER_COUNT, size)
        callback.onSuccess(response)
    }

}
