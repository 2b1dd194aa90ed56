/*
 * Handles the service's reply to a safe zone update on behalf of CreateSafeZoneUseCase. A failed
 * reply is still reported as success, carrying only the requested safe zone as partialSuccess. A
 * successful reply is matched to its relationship by id. If that relationship is found, it is
 * announced through the use case's event hub and returned as fullSuccess; otherwise the caller
 * gets an error.
 */
package app.usecase

import com.prinora.domain.entity.SafeZone
import com.prinora.domain.exceptions.WolaException
import app.core.LogLevel
import app.core.Tracker
import app.errors.ErrorCode
import app.image.loader.ResultCallback

class CreateSafeZoneCallback constructor(
	private val useCase: CreateSafeZoneUseCase,
	private val callback: ResultCallback<CreateSafeZoneUseCase.ResultValues>,
	private val safeZone: SafeZone
) : ResultCallback<Any> {

	override fun onError(exception: Throwable) {
		val tracker: Tracker = useCase.getTracker()
		tracker.log(LogLevel.WARN, "Error while updating settings, but partial success", exception, useCase.getName())
		callback.onSuccess(CreateSafeZoneUseCase.ResultValues(partialSuccess = safeZone))
	}

	override fun onSuccess(value: Any) {
		// This cast is unchecked, so a reply that is not a SafeZone throws ClassCastException here
		// instead of reaching the caller.
		val safeZoneResponse = value as SafeZone
		val safeZoneRelationship = useCase.relationshipController.findRelationship(safeZoneResponse.relationshipId.value)
		if (safeZoneRelationship != null) {
			val time = System.currentTimeMillis().toPreciseTimestamp()
			useCase.externalEventsHub.publish(ExternalEventsHub.RelationshipEvent(safeZoneRelationship, time))
			callback.onSuccess(CreateSafeZoneUseCase.ResultValues(fullSuccess = safeZoneRelationship))
		} else {
			val exception = WolaException(ErrorCode.CANT_LOAD_RELATIONSHIP_AFTER_SAFE_ZONE_CREATION, "Relationship id ${safeZoneResponse.safeZoneId}")
			val tracker: Tracker = useCase.getTracker()
			tracker.log(LogLevel.WARN, "Error reloading relationship", exception, useCase.getName())
			callback.onError(exception)
		}
	}
}
