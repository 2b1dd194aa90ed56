/*
 * Handles one reply among several safe zone notification requests that share a lock, an error list
 * and a semaphore. A failure is wrapped, logged and added to the list under the lock. A success
 * stores the returned settings and refreshes the completion target. Both paths release one permit,
 * so whatever acquires on the semaphore sees one permit per finished reply.
 */
package app.usecase

import app.core.Tracker
import app.core.refresh.ExtendedRefreshable
import app.image.loader.ResultCallback
import app.util.toLoggedException
import app.usecase.SetSafeZoneNotificationSettingUseCase.SetSafeZoneNotificationSettingRequest.MultipleRequests
import com.prinora.domain.entity.SafeZoneNotifications
import service.SafeZoneService
import java.util.concurrent.Semaphore
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class SafeZoneNotificationRequestCallback(
    private val notifications: SafeZoneNotifications,
    private val safeZoneController: SafeZoneService,
    request: MultipleRequests,
    private val logger: Tracker,
    private val lock: ReentrantLock,
    private val errors: ArrayList<Exception>,
    private val semaphore: Semaphore,
    private val completion: ExtendedRefreshable
) : ResultCallback<SafeZoneNotifications> {

    override fun onError(exception: Throwable) {
        val wrapped = exception.toLoggedException()
        logger.severe(
            Tracker.SAFE_ZONE_NOTIFICATIONS,
            "Error for $notifications",
            wrapped,
            "SetSafeZoneNotificationSettingUseCase"
        )

        // The list is shared by every callback in the batch and ArrayList is not synchronized, so
        // adds happen under the lock.
        lock.withLock {
            errors.add(wrapped)
        }
        semaphore.release()
    }

    override fun onSuccess(response: SafeZoneNotifications) {
        logger.debug(
            "SetSafeZoneNotificationSettingUseCase",
            "Success modifying, got $response"
        )
        safeZoneController.updateNotifications(response)
        completion.refresh()
        semaphore.release()
    }
}
