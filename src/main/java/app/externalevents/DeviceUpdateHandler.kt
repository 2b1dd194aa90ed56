/*
 * Handles a device-update notification by first recording it as seen. When the reported device id
 * differs from the stored one, it runs the device task and logs out. On either branch it then
 * returns the hub's semaphore permit.
 */
package app.externalevents

import app.externalevents.ExternalEventsHub.Companion.TAG
import com.prinora.domain.entity.FirebaseNotification

class DeviceUpdateHandler(private val mHub: ExternalEventsHub, private val mNotification: FirebaseNotification) : ((String) -> (Unit)) {
    override fun invoke(deviceId: String) {
        ExternalEventsHub.markSeen(mHub, mNotification)
        if (deviceId == mHub.mPreferences.deviceId) {
            mHub.mTracker.debug(TAG, "Ignoring device update with our own id $deviceId")
        } else {
            mHub.mTracker.debug(TAG, "Device updated to $deviceId, different from ${mHub.mPreferences.deviceId}")
            mHub.mUserTracker.execute()
            mHub.mContactsLazy.value.logout(ExternalEventsLogoutCallback(mHub, deviceId), true, true)
        }
        // The permit is returned on both branches, following the hub's rule that a notification's
        // handler gives back its permit.
        mHub.mSemaphore.release()
    }
}
