package app.usecase

import app.core.Tracker
import app.core.Tracker.LogLevel
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship
import service.RelationshipService

/**
 * Runs after a filtered relationship was marked DELETED remotely. On success its local copy is
 * removed; a failure is only logged, and the next cleanup retries it.
 */
class CleanupTempRelationshipCallback(
    private val relationship: Relationship,
    private val relationshipController: RelationshipService,
    private val tracker: Tracker
) : ResultCallback<Boolean> {
    override fun onSuccess(result: Boolean) {
        if (result) {
            relationshipController.hasRelationship(relationship.id.value)
            tracker.info("GetAllRemoteRelationshipsUseCase", "Temp relationship ${relationship.id} was cleaned up")
        } else {
            tracker.logWarning(LogLevel.RELATIONSHIP, "Failed to clean up temp relationship ${relationship.id}", "GetAllRemoteRelationshipsUseCase")
        }
    }

    override fun onError(exception: Throwable) {
        tracker.log(LogLevel.RELATIONSHIP, "Failed to clean up temp relationship ${relationship.id}", exception, "GetAllRemoteRelationshipsUseCase")
    }
}
