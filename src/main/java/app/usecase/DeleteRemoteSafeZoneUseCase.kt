package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.SafeZone
import service.RelationshipService
import service.SafeZoneService

class DeleteRemoteSafeZoneUseCase(
        val externalEventsHub: ExternalEventsHub,
        val relationshipController: RelationshipService,
        val safeZoneController: SafeZoneService

) : UseCase<UseCase.RequestValues, Any?>() {
    override val name = "DeleteRemoteSafeZoneUseCase"

    override fun execute(request: RequestValues, callback: ResultCallback<Any?>) {
        request as DeleteRemoteSafeZoneRequest

        // Only the zone's id is sent; the whole request and the caller's callback go to
        // SafeZoneCreateCallback.
        safeZoneController.deleteSafeZone(
                request.safeZone.safeZoneId,
                SafeZoneCreateCallback(this, request, callback))
    }

    data class DeleteRemoteSafeZoneRequest(val safeZone: SafeZone) : RequestValues {
        /**
         * Replaces the data class default so the text starts with "RequestValues".
         */
        override fun toString() = "RequestValues(safeZone=$safeZone)"
    }
}
