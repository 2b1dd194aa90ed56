/*
 * Deletes a safe zone on the server, passing its id value to the safe zone service. The result,
 * typed as a Relationship, comes from SafeZoneCreateCallback, which is given this use case, the
 * original request and the caller's callback.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SafeZone
import service.RelationshipService
import service.SafeZoneService

class DeleteRemoteSafeZoneUseCase(
        val externalEventsHub: ExternalEventsHub,
        val relationshipController: RelationshipService,
        val safeZoneController: SafeZoneService

) : UseCase<UseCase.RequestValues, Relationship>() {
    override val name = "DeleteRemoteSafeZoneUseCase"

    override fun execute(request: RequestValues, callback: ResultCallback<Relationship>) {
        request as DeleteRemoteSafeZoneRequest

        // safeZoneId is a wrapper; its value property is what the service receives.
        safeZoneController.deleteSafeZone(
                request.safeZone.safeZoneId.value,
                SafeZoneCreateCallback(this, request, callback))
    }

    data class DeleteRemoteSafeZoneRequest(val safeZone: SafeZone) : RequestValues {
        override fun toString() = "RequestValues(safeZone=$safeZone)"
    }
}
