/*
 * Adapts a ResultCallback for a possibly missing LiveRelationship into a plain lambda. Errors are
 * logged through the hub's tracker and then reported to the lambda as null.
 */
package app.externalevents

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.LiveRelationship

class LiveRelationshipCallback2(
        private val hub: ExternalEventsHub,
        private val relationshipId: String,
        private val callback: (LiveRelationship?) -> Unit
): ResultCallback<LiveRelationship?>{
    override fun onError(exception: Throwable) {
        hub.tracker.logError(
            Tracker.LogLevel.ERROR,
            "Error when tray to recover live relationship from server with id: $relationshipId",
            exception,
            "ExternalEventsHubImpl")
        // Failure is passed on as null, so the lambda gets the same value for an error as for a
        // successful response that holds no relationship.
        callback(null)
    }

    override fun onSuccess(response: LiveRelationship?) {
        callback(response)
    }
}
