/*
 * Turns geofencing intents from Google Play Services into work for the geofence manager. onReceive
 * drops events that carry an error code or a transition other than enter or exit, and logs each of
 * these through the shared tracker. When the event has a triggering location, it records the
 * location's accuracy as either a high-accuracy or a low-accuracy event. For poor accuracy it also
 * starts a GPS warm-up through the cluster store and a background GeofenceWarmupAction. In both
 * cases it then starts the geofence manager and queues a LocationUpdateTask on the manager's
 * handler.
 */
package com.prinora.maps.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.analytics.DependencyContainer
import app.billing.LocationUpdateTask
import app.realtime.EventDispatcher
import geofence.GeofenceWarmupAction
import app.core.Tracker
import app.image.loader.GeoPointListener
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import com.prinora.domain.entity.GeoPoint

/**
 * Handles geofence enter and exit events and passes the triggering location on to the geofence manager.
 */
class GeofenceBroadcastReceiver : BroadcastReceiver() {

    /**
     * A listener that ignores every update, registered for the warm-up event type, and kept as one
     * instance per receiver object.
     */
    private val locationCallback = EmptyLocationCallback()

    override fun onReceive(context: Context?, intent: Intent?) {
        val tracker = DependencyContainer.tracker
        val geofencingEvent = if (intent == null) null else GeofencingEvent.fromIntent(intent)
        // Any error code other than -1 is mapped to a readable name, logged under GEOFENCE_ERROR,
        // and ends handling. Codes not listed here fall back to the library's own status string.
        if (geofencingEvent!!.errorCode != -1) {
            val errorMessage = when (geofencingEvent.errorCode) {
                GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE ->
                    "GEOFENCE_NOT_AVAILABLE"

                GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES ->
                    "GEOFENCE_TOO_MANY_GEOFENCES"

                GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS ->
                    "GEOFENCE_TOO_MANY_PENDING_INTENTS"

                GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION ->
                    "GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION"

                else -> GeofenceStatusCodes.getStatusCodeString(geofencingEvent.errorCode)
            }
            tracker.logErrorWithoutThrowable(Tracker.LogLevel.GEOFENCE_ERROR, errorMessage, "GeofenceBroadcastReceiver")
            return
        }
        val geofenceTransition = geofencingEvent.geofenceTransition
        // Dwell and any other transition value are logged as invalid and ignored.
        if (geofenceTransition != Geofence.GEOFENCE_TRANSITION_ENTER && geofenceTransition != Geofence.GEOFENCE_TRANSITION_EXIT) {
            tracker.logErrorWithoutThrowable(Tracker.LogLevel.GEOFENCE_ERROR, "invalid transition?", "GeofenceBroadcastReceiver")
            return
        }

        val location = geofencingEvent.triggeringLocation
        // If the event has no triggering location, nothing further happens and the manager is not
        // started.
        if (location != null) {
            tracker.logMessage("GeofenceBroadcastReceiver",
                    "Geofence trigger for accuracy ${location.accuracy}: $location")
            // Accuracy is in metres. For example, 150 takes the warm-up path and 40 is tracked as
            // high accuracy, but both then reach the manager below.
            if (location.accuracy > 100) {
                tracker.trackFloatEvent(Tracker.LogLevel.GEOFENCE_TRIGGER_LOW_ACCURACY, location.accuracy.toFloat())
                tracker.logMessage("GeofenceBroadcastReceiver", "Warming up GPS for a while…")
                val eventQueue = DependencyContainer.clusterStore
                // The no-op listener is added before the store starts, and the store itself is
                // what the background warm-up action receives.
                eventQueue.addListener(EventDispatcher.EventType.GEOFENCE_TRIGGER_WARMUP, locationCallback)
                eventQueue.start()
                DependencyContainer.appExecutor.postToBackground(GeofenceWarmupAction(eventQueue))
            } else {
                tracker.trackFloatEvent(Tracker.LogLevel.GEOFENCE_TRIGGER_HIGH_ACCURACY, location.accuracy.toFloat())
            }
            val geofenceManager = DependencyContainer.geofenceManager
            geofenceManager.start()
            // start() is called before posting, and the task carries the triggering location
            // whatever its accuracy.
            geofenceManager.mHandler.post(LocationUpdateTask(geofenceManager, location))
        }
    }

    private class EmptyLocationCallback : GeoPointListener {
        override fun onLocationChanged(location: GeoPoint) {
            // do nothing
        }
    }
}
