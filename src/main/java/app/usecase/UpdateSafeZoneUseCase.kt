package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.ShortSafeZoneName
import com.prinora.domain.entity.ZoneRadiusMeters
import service.RelationshipService
import service.SafeZoneService

class UpdateSafeZoneUseCase(
    val externalEventsHub: ExternalEventsHub,
    val relationshipController: RelationshipService,
    val safeZoneController: SafeZoneService
) : UseCase<UseCase.RequestValues?, Any>() {
    override val name = "UpdateSafeZoneUseCase"

    /**
     * Omitted name, center or radius default to null and are forwarded as null.
     */
    fun updateSafeZone(
        safeZone: SafeZone,
        safeZoneName: ShortSafeZoneName? = null,
        center: GeoPoint? = null,
        radiusMeters: ZoneRadiusMeters? = null,
        callback: ResultCallback<Any?>
    ) {
        executeUseCase(RequestValues(safeZone, safeZoneName, center, radiusMeters), callback)
    }

    data class RequestValues(
        val safeZone: SafeZone,
        val name: ShortSafeZoneName?,
        val center: GeoPoint?,
        val radiusMeters: ZoneRadiusMeters?
    ) : UseCase.RequestValues

    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<Any>) {
        val validRequest = requestValues as RequestValues
        val safeZone = validRequest.safeZone

        // Relationship and zone ids come from the existing safe zone; only name, center and radius
        // come from the request (those it leaves out stay), which SafeZoneUpdateCallback also receives.
        // The service's createSafeZone sends the update mutation (its updateSafeZone creates).
        val zone = safeZone.copy(name = validRequest.name ?: safeZone.name, center = validRequest.center ?: safeZone.center,
            radius = validRequest.radiusMeters ?: safeZone.radius)
        safeZoneController.createSafeZone(zone.relationshipId.value, zone.safeZoneId.value, zone.name.short, zone.center, zone.radius, SafeZoneUpdateCallback(this, validRequest, callback))
    }
}
