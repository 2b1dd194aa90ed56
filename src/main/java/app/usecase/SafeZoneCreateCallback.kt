/*
 * Finishes a remote safe zone deletion. On success it logs an info event, clears the local safe
 * zone, reloads its relationship, publishes a relationship event and returns the relationship. A
 * missing relationship, or a remote error, is logged under the use case name and reported as an
 * error.
 */
package app.usecase

import com.prinora.domain.exceptions.WolaException
import app.core.Tracker
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import app.util.toLoggedException
import com.prinora.domain.entity.Relationship

class SafeZoneCreateCallback(private val useCase: DeleteRemoteSafeZoneUseCase,
                                     private val request: DeleteRemoteSafeZoneUseCase.DeleteRemoteSafeZoneRequest,
                                     private val callback: ResultCallback<Relationship>) : ResultCallback<Any?> {
        override fun onSuccess(o: Any?) {
            useCase.tracker.logEvent(Tracker.LogLevel.INFO)
            // The local safe zone is cleared before the relationship is read back below.
            useCase.safeZoneController.clearSafeZones(request.safeZone.safeZoneId.value)

            val relationship = useCase.relationshipController.findRelationship(request.safeZone.relationshipId.value)

            // If the relationship cannot be found locally, the caller gets
            // CANT_LOAD_RELATIONSHIP_AFTER_SAFE_ZONE_DELETION, and no event is published.
            if (relationship != null) {
                // The event carries the current time in milliseconds, converted with
                // toPreciseTimestamp.
                useCase.externalEventsHub.publish(ExternalEventsHub.RelationshipEvent(
                        relationship,
                        System.currentTimeMillis().toPreciseTimestamp()
                ))
                callback.onSuccess(relationship)
            } else {
                val exception = WolaException(ErrorCode.CANT_LOAD_RELATIONSHIP_AFTER_SAFE_ZONE_DELETION, "Safe zone id ${request.safeZone.safeZoneId}")
                useCase.tracker.log(Tracker.LogLevel.ERROR, "Error reloading relationship", exception, useCase.name)
                callback.onError(exception)
            }
        }

        override fun onError(e: Throwable) {
            // The caller receives this converted exception, not the original throwable.
            val exception = toLoggedException(e)
            useCase.tracker.log(Tracker.LogLevel.ERROR, "Can't create ${request.safeZone}", exception, useCase.name)

            callback.onError(exception)
        }
}
