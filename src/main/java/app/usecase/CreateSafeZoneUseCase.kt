/*
 * Saves a safe zone through the safe zone service and leaves handling of the reply to a separate
 * callback. The constructor arguments are republished as public fields so that callbacks such as
 * CreateSafeZoneCallback can reach the relationship service, the event hub and the repository.
 */
package app.usecase

import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SafeZone
import service.RelationshipService
import service.SafeZoneService
import app.core.refresh.ExtendedRefreshable
import app.image.loader.ResultCallback

class CreateSafeZoneUseCase constructor(
    externalEventsHub: ExternalEventsHub,
    relationshipController: RelationshipService,
    safeZoneController: SafeZoneService,
    safeZoneRepository : ExtendedRefreshable
) : UseCase<CreateSafeZoneUseCase.RequestValues, CreateSafeZoneUseCase.ResultValues>() {
	override val name: String get() = "CreateSafeZoneUseCase"

	val externalEventsHub: ExternalEventsHub = externalEventsHub
	val relationshipController: RelationshipService = relationshipController
	val safeZoneController: SafeZoneService = safeZoneController
	val safeZoneRepository : ExtendedRefreshable = safeZoneRepository

	public override fun execute(
		requestValues: RequestValues, callback: ResultCallback<ResultValues>
	) {
		// The result is handed to SafeZoneCreateCallback2, which gets this use case, the request
		// and the caller's callback.
		safeZoneController.updateSafeZone(
			requestValues.safeZone, SafeZoneCreateCallback2(
				this@CreateSafeZoneUseCase, requestValues, callback
			)
		)
	}

	data class RequestValues(val safeZone: SafeZone) : UseCase.RequestValues

	/**
	 * CreateSafeZoneCallback fills exactly one of these fields: partialSuccess when only the safe
	 * zone is known, and fullSuccess when its relationship was reloaded. Both default to null.
	 */
	data class ResultValues(
		val partialSuccess: SafeZone? = null,
		val fullSuccess: Relationship? = null
	)

}
