/*
 * Removes a safe zone locally, then reloads its relationship. If the relationship is found, a
 * RelationshipEvent stamped with the current time is published and the relationship is returned.
 * If it is not found, the error is logged and reported. The safe zone is cleared before the
 * lookup, so it stays cleared even when the reload fails.
 */
package app.usecase

import app.core.Tracker
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.domain.entity.PreciseTimestamp
import com.prinora.domain.entity.Relationship
import com.prinora.domain.exceptions.WolaException
import service.RelationshipService
import service.SafeZoneService

class DeleteLocalSafeZoneUseCase(private val externalEventsHub: ExternalEventsHub,
                                 private val relationshipController: RelationshipService,
                                 private val safeZoneController: SafeZoneService) : UseCase<UseCase.RequestValues?, Relationship>() {

    private val useCaseName = "DeleteLocalSafeZoneUseCase"

    override val name: String get() = useCaseName

    override fun execute(request: UseCase.RequestValues?, callback: ResultCallback<Relationship>) {
        // A null request, or one of another type, fails this cast with an exception before
        // anything is cleared.
        request as RequestValues

        safeZoneController.clearSafeZones(request.safeZoneId)

        val relationship = relationshipController.findRelationship(request.relationshipId)

        if (relationship == null) {
            val exception = WolaException(
                ErrorCode.CANT_LOAD_RELATIONSHIP_AFTER_SAFE_ZONE_DELETION,
                "Safe zone id ${request.safeZoneId}")
            tracker.log(Tracker.LogLevel.SAFE_ZONE, "Error reloading ${request.relationshipId}",
                exception, useCaseName)

            callback.onError(exception)
        } else {
            // split the current epoch millis into whole seconds and non-negative nanoseconds
            val currentTimeMillis = System.currentTimeMillis()
            var seconds = currentTimeMillis / 1000L
            var nanos = (currentTimeMillis % 1000L).toInt() * 1000000
            // Kotlin's / and % truncate toward zero, so a negative millis value gives negative
            // nanos. For example, -1 ms yields seconds 0 and nanos -1000000, which is corrected
            // here to seconds -1 and nanos 999000000. With 1234 ms, seconds is 1 and nanos is
            // 234000000, and no correction is made.
            if (nanos < 0) {
                seconds += -1L
                nanos += 1000000000
            }
            // publish is called before onSuccess, so the event is handed to the hub before the
            // caller receives the relationship.
            externalEventsHub.publish(ExternalEventsHub.RelationshipEvent(relationship, PreciseTimestamp(seconds, nanos)))
            callback.onSuccess(relationship)
        }
    }

    data class RequestValues(val relationshipId: String,
                             val safeZoneId: String) : UseCase.RequestValues

}
