/*
 * Handles the server's answer to one safe zone notification setting change. On failure the error
 * is converted, logged and passed on. On success the notifications are stored, the repository is
 * refreshed, and the relationship and safe zone are reloaded by id. If either is missing, a
 * WolaException is reported; otherwise a relationship event stamped with the current time is
 * published and the safe zone is returned.
 */
package app.usecase

import app.core.Tracker.LogLevel
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import app.util.toLoggedException
import com.prinora.domain.entity.PreciseTimestamp
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.SafeZoneNotifications
import com.prinora.domain.exceptions.WolaException

class SafeZoneSettingsUpdateCallback(
    private val useCase: SetSafeZoneNotificationSettingUseCase,
    private val settingsChange: SetSafeZoneNotificationSettingUseCase.SetSafeZoneNotificationSettingRequest.SingleRequest,
    private val callback: ResultCallback<SafeZone>
) : ResultCallback<SafeZoneNotifications> {



    override fun onError(exception: Throwable) {
        val cause = exception.toLoggedException()
        useCase.tracker.log(LogLevel.SAFE_ZONE, "Can't update settings $settingsChange", cause, useCase.useCaseName)
        callback.onError(cause)
    }

    override fun onSuccess(response: SafeZoneNotifications) {
        useCase.tracker.logEvent(LogLevel.SAFE_ZONE_NOTIFICATIONS_UPDATED)
        // The server response is applied and the repository refreshed before the reload below.
        useCase.safeZoneController.updateNotifications(response)
        useCase.safeZoneRepository.refresh()
        val relationship = useCase.relationshipController.findRelationship(settingsChange.relationshipId.value)
        val safeZone = useCase.safeZoneController.getSafeZone(settingsChange.safeZoneId.value)
        // Both lookups must succeed, and the error message carries the request, the response and
        // both lookup results.
        if (relationship == null || safeZone == null) {
            val cause = WolaException(ErrorCode.CANT_LOAD_RELATIONSHIP_AFTER_SAFE_ZONE_NOTIFICATION_MUTATION, "$settingsChange - $response - $relationship - $safeZone")
            useCase.tracker.log(LogLevel.SAFE_ZONE, "Error reloading after modification", cause, useCase.useCaseName)
            callback.onError(cause)
        } else {
            // Current time as whole seconds plus the nanosecond remainder
            val currentTimeMillis = System.currentTimeMillis()
            // Example: 12345 ms gives 12 s and 345000000 ns.
            var seconds = currentTimeMillis / 1000L
            var nanos = (currentTimeMillis % 1000L).toInt() * 1000000
            // Only a time before the epoch gives a negative remainder: -1500 ms gives -1 s and
            // -500000000 ns, which becomes -2 s and 500000000 ns.
            if (nanos < 0) {
                seconds += -1L
                nanos += 1000000000
            }
            useCase.externalEventsHub.publish(ExternalEventsHub.RelationshipEvent(relationship, PreciseTimestamp(seconds, nanos)))
            callback.onSuccess(safeZone)
        }
    }
}
