/*
 * Stores a relationship returned after saving, records its size, then passes it on; errors pass
 * through untouched. The field named relationshipController holds the UpdateRelationshipUseCase,
 * whose own relationshipController and tracker are used.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

class SaveRelationshipCallback(
    private val relationshipController: UpdateRelationshipUseCase,
    private val callback: ResultCallback<Relationship>
) : ResultCallback<Relationship> {
    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(result: Relationship) {
        relationshipController.relationshipController.saveRelationship(result)
        // Counts the active members plus one, so a relationship with 3 active members records 4.
        relationshipController.tracker.count(Tracker.LogLevel.RELATIONSHIP_MEMBERS, result.activeMemberList().size + 1)
        callback.onSuccess(result)
    }
}
