/*
 * Finishes a safe-zone creation once the server answers. An error is converted by
 * toLoggedException, logged as SAFE_ZONE_CREATION_FAILED with the requested zone, and passed on. A
 * success tracks SAFE_ZONE_CREATED, saves the zone, reloads its relationship and posts a
 * RelationshipEvent. It then either applies the request's notification settings through
 * CreateSafeZoneCallback or reports fullSuccess at once. A relationship that can't be found
 * becomes a WolaException.
 */
package app.usecase

import app.core.Tracker
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import app.util.toLoggedException
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.exceptions.WolaException

class SafeZoneCreateCallback2(
    private val owner: CreateSafeZoneUseCase,
    private val request: CreateSafeZoneUseCase.RequestValues,
    private val callback: ResultCallback<CreateSafeZoneUseCase.ResultValues>
) : ResultCallback<Any> {

    override fun onError(exception: Throwable) {
        // The converted throwable, not the raw one, is both logged and passed on, so the caller
        // gets the same object the log records.
        val throwable = exception.toLoggedException()
        owner.tracker().logError(Tracker.LogLevel.SAFE_ZONE_CREATION_FAILED, "Can't create ${request.safeZone}", throwable, owner.name)
        callback.onError(throwable)
    }

    override fun onSuccess(response: Any) {
        val safeZone = response as SafeZone
        owner.tracker().trackEvent(Tracker.LogLevel.SAFE_ZONE_CREATED).also {
            // Saving comes before the relationship lookup, so the zone stays stored even when the
            // lookup returns null.
            owner.safeZoneController.saveSafeZone(safeZone)
            // Reload the relationship after the safe zone was created
            owner.relationshipController.findRelationship(safeZone.relationshipId.value)?.let {
                owner.externalEventsHub.post(ExternalEventsHub.RelationshipEvent(it, System.currentTimeMillis().toPreciseTimestamp()))

                // Set notification settings if any
                if (request.safeZone.notificationSettings.isNotEmpty()) {
                    owner.tracker().logInfo(owner.name, "Creation not complete, updating safe zone settings…")
                    // The ids come from the zone the server returned; the settings come from the
                    // original request.
                    val settingsRequest = SetSafeZoneNotificationSettingUseCase.SetSafeZoneNotificationSettingRequest.MultipleRequests(
                            safeZone.relationshipId,
                            safeZone.safeZoneId,
                            request.safeZone.notificationSettings
                    )

                    SetSafeZoneNotificationSettingUseCase.applyNotificationSettings(
                            settingsRequest,
                            owner.externalEventsHub,
                            owner.tracker(),
                            owner.safeZoneController,
                            owner.safeZoneRepository,
                            owner.relationshipController,
                            CreateSafeZoneCallback(owner, callback, safeZone))
                } else {
                    callback.onSuccess(CreateSafeZoneUseCase.ResultValues(fullSuccess = it))
                }
            } ?: callback.onError(WolaException(
                ErrorCode.CANT_LOAD_RELATIONSHIP_AFTER_SAFE_ZONE_CREATION,
                "Relationship id ${safeZone.relationshipId}")
                .also {
                    // The error is logged before it reaches onError.
                    owner.tracker().logError(Tracker.LogLevel.SAFE_ZONE_CREATION_FAILED, "Error reloading relationship", it, owner.name)
                }
            )
        }
    }
}
