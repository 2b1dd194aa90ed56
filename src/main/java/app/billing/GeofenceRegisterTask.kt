/*
 * Builds the broadcast PendingIntent for GeofenceBroadcastReceiver and stores it on the geofence
 * manager. Because of request code 0 and FLAG_UPDATE_CURRENT, repeated runs reuse the matching
 * intent and refresh its extras.
 */
package app.billing

import android.app.PendingIntent
import android.content.Intent
import com.prinora.maps.WolaMapsApplication
import com.prinora.maps.receivers.GeofenceBroadcastReceiver

class GeofenceRegisterTask(
    private val geofenceManager: GeofenceManagerImpl
) : Runnable {

    override fun run() {
        with(geofenceManager) {
            mGeofencePendingIntent = PendingIntent.getBroadcast(
                WolaMapsApplication.instance,
                0,
                Intent(WolaMapsApplication.instance, GeofenceBroadcastReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }
}
