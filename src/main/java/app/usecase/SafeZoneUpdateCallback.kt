/*
 * Completes UpdateSafeZoneUseCase. A returned SafeZone is saved, then its relationship is looked
 * up by relationshipId. If the relationship is found, a RelationshipEvent stamped with the current
 * time is published and the relationship goes downstream. Otherwise a WolaException is logged and
 * sent as the error. Service errors are converted with toLoggedException, logged with the zone id
 * and forwarded.
 */
package app.usecase

import app.image.loader.ResultCallback
import app.util.toLoggedException
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.exceptions.WolaException
import app.core.Tracker
import app.errors.ErrorCode

class SafeZoneUpdateCallback(
        private val useCase: UpdateSafeZoneUseCase,
        private val request: UpdateSafeZoneUseCase.RequestValues,
        private val downstream: ResultCallback<Any>
) : ResultCallback<Any> {

    override fun onSuccess(response: Any) {
        val safeZone = response as SafeZone
        // Logging and the local save happen before the lookup, so they stay done even when the
        // lookup then fails.
        useCase.tracker().log(Tracker.LogLevel.SAFE_ZONE_UPDATED)
        useCase.safeZoneController.saveSafeZone(safeZone)
        val relationship = useCase
                .relationshipController
                .findRelationship(safeZone.relationshipId.value)

        if (relationship != null) {
            useCase.externalEventsHub.publish(
                    ExternalEventsHub.RelationshipEvent(
                            relationship,
                            timestamp = System.currentTimeMillis().toPreciseTimestamp()))

            downstream.onSuccess(relationship)
        } else {
            val e = WolaException(
                    ErrorCode.CANT_LOAD_RELATIONSHIP_AFTER_SAFE_ZONE_MUTATION,
                    "Relationship id ${safeZone.safeZoneId}")

            useCase.tracker().log(Tracker.LogLevel.SAFE_ZONE, "Error reloading relationship", e, useCase.name)
            downstream.onError(e)
        }
    }

    override fun onError(exception: Throwable) {
        // The converted exception, not the original one, is both logged and passed downstream.
        val relevantException = exception.toLoggedException()

        useCase.tracker().log(
                Tracker.LogLevel.SAFE_ZONE,
                "Can't update ${request.safeZone.safeZoneId}",
                relevantException,
                useCase.name)

        downstream.onError(relevantException)
    }
}
