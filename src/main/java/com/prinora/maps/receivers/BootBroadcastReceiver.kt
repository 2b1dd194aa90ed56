/*
 * Logs every broadcast it receives through the shared tracker, and starts the geofence manager
 * from the dependency container only when the action is a normal or locked boot-completed action.
 */
package com.prinora.maps.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.analytics.DependencyContainer

/**
 * A broadcast receiver that starts the geofence manager if the boot has completed.
 */
class BootBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val tracker = DependencyContainer.tracker
        tracker.logMessage("BootBroadcastReceiver", "Receiving broadcast " + intent?.action)

        // Each of the two actions triggers its own start, so a device that sends both requests the
        // manager start twice.
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED || intent?.action == Intent.ACTION_LOCKED_BOOT_COMPLETED) {
            tracker.logMessage("BootBroadcastReceiver", "Requesting geofence manager start after boot")
            DependencyContainer.geofenceManager.start()
        }
    }
}
