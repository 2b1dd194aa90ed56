package app.usecase

import app.core.Tracker
import app.core.refresh.ExtendedRefreshable
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.SafeZoneId
import com.prinora.domain.entity.SafeZoneNotifications
import com.prinora.domain.entity.UserId
import com.prinora.domain.exceptions.WolaException
import service.RelationshipService
import service.SafeZoneService
import java.util.concurrent.Semaphore
import java.util.concurrent.locks.ReentrantLock

/**
 * Sends who is told when someone enters or leaves a safe zone: one member's setting
 * ([SetSafeZoneNotificationSettingRequest.SingleRequest]) or the whole list of a zone
 * ([SetSafeZoneNotificationSettingRequest.MultipleRequests]). The answer is the reloaded zone.
 */
class SetSafeZoneNotificationSettingUseCase(
    val externalEventsHub: ExternalEventsHub,
    val relationshipController: RelationshipService,
    val safeZoneController: SafeZoneService,
    val safeZoneRepository: ExtendedRefreshable
) : UseCase<SetSafeZoneNotificationSettingUseCase.SetSafeZoneNotificationSettingRequest, SafeZone>() {

    override val name: String get() = "SetSafeZoneNotificationSettingUseCase"

    sealed class SetSafeZoneNotificationSettingRequest(val relationshipId: RelationshipId, val safeZoneId: SafeZoneId) : RequestValues {
        class SingleRequest(relationshipId: RelationshipId, safeZoneId: SafeZoneId, val userId: UserId, val entry: Boolean, val exit: Boolean) :
            SetSafeZoneNotificationSettingRequest(relationshipId, safeZoneId) {
            override fun toString() = "SingleRequest($relationshipId, $safeZoneId, $userId, entry=$entry, exit=$exit)"
        }

        class MultipleRequests(relationshipId: RelationshipId, safeZoneId: SafeZoneId, val notifications: List<SafeZoneNotifications>) :
            SetSafeZoneNotificationSettingRequest(relationshipId, safeZoneId)
    }

    override fun execute(requestValues: SetSafeZoneNotificationSettingRequest, callback: ResultCallback<SafeZone>) {
        when (requestValues) {
            is SetSafeZoneNotificationSettingRequest.SingleRequest -> safeZoneController.fetchNotifications(
                requestValues.safeZoneId.value, requestValues.userId.value, requestValues.entry, requestValues.exit,
                SafeZoneSettingsUpdateCallback(this, requestValues, callback))
            is SetSafeZoneNotificationSettingRequest.MultipleRequests -> applyNotificationSettings(requestValues,
                externalEventsHub, tracker, safeZoneController, safeZoneRepository, relationshipController, callback)
        }
    }

    companion object {
        /**
         * Sends every setting of [request] at once and waits for all the answers. Any failure
         * fails the whole; else the relationship is published as changed and the zone is the answer.
         */
        fun applyNotificationSettings(
            request: SetSafeZoneNotificationSettingRequest.MultipleRequests,
            externalEventsHub: ExternalEventsHub,
            tracker: Tracker,
            safeZoneController: SafeZoneService,
            safeZoneRepository: ExtendedRefreshable,
            relationshipController: RelationshipService,
            callback: ResultCallback<SafeZone>
        ) {
            val lock = ReentrantLock()
            val errors = ArrayList<Exception>()
            val semaphore = Semaphore(0)
            for (notifications in request.notifications) {
                safeZoneController.fetchNotifications(request.safeZoneId.value, notifications.userId.value,
                    notifications.entry, notifications.exit,
                    SafeZoneNotificationRequestCallback(notifications, safeZoneController, request, tracker, lock, errors,
                        semaphore, safeZoneRepository))
            }
            semaphore.acquireUninterruptibly(request.notifications.size)
            if (errors.isNotEmpty()) {
                callback.onError(errors.first())
                return
            }
            val relationship = relationshipController.findRelationship(request.relationshipId.value)
            val safeZone = safeZoneController.getSafeZone(request.safeZoneId.value)
            if (relationship == null || safeZone == null) {
                callback.onError(WolaException(ErrorCode.CANT_LOAD_RELATIONSHIP_AFTER_SAFE_ZONE_NOTIFICATION_MUTATION,
                    "$request - $relationship - $safeZone"))
            } else {
                externalEventsHub.publish(ExternalEventsHub.RelationshipEvent(relationship, System.currentTimeMillis().toPreciseTimestamp()))
                callback.onSuccess(safeZone)
            }
        }
    }
}
