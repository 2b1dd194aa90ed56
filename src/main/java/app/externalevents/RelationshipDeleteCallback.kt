package app.externalevents

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.SafeZoneId

/**
 * Callback for deleting a safe zone of a relationship; refreshes the relationship when it fails
 */
class RelationshipDeleteCallback (
    private val hub: ExternalEventsHub,
     private val safeZoneId: SafeZoneId,
    private val relationshipId: RelationshipId
) : ResultCallback<Relationship> {
    /**
     * The failed delete is logged, and then the relationship is requested again so its local copy
     * can be refreshed.
     */
    override fun onError(exception: Throwable) {
        hub.tracker.logError(
            Tracker.LogLevel.ERROR,
            "Error deleting $safeZoneId for $relationshipId",
            exception,
            "ExternalEventsHubImpl")

        // The lambda only logs once the refresh answers. It does not retry the delete.
        ExternalEventsHub.requestRelationship(hub, relationshipId) {
            hub.tracker.logMessage("ExternalEventsHubImpl", "At least $relationshipId was " +
                "refreshed")
        }
    }

    /**
     * Success only logs, because the local refresh is already in progress elsewhere.
     */
    override fun onSuccess(response: Relationship) {
        hub.tracker.logMessage("ExternalEventsHubImpl", "Local $safeZoneId deleted, local " +
            "refresh in progress")
    }
}
