/*
 * Keeps one set of fused location and activity-recognition updates running between start() and the
 * removal of the last active listener. Each fix arrives on the main looper in onLocation, which
 * stores it in lastLocationHolder, turns it into a GeoPoint and hands it to the active listeners
 * first, then to the passive ones. Both maps and the updating flag are guarded by this object's
 * monitor, while the Play services calls are made outside it. Adding a listener never starts
 * updates, so start() must be called on its own.
 */
package app.location.cache

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Looper
import app.core.Tracker
import app.externalevents.PermissionHelper
import app.image.loader.GeoPointListener
import app.realtime.EventDispatcher
import app.realtime.LocationModule
import app.service.LocationAccess
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.prinora.domain.entity.GeoPoint
import com.prinora.maps.services.realtime.ActivityRecognitionService

/**
 * Requests location updates from the fused provider while a listener waits for them. Passive listeners receive the same updates but never start them.
 */
class LocationCache(
    val tracker: Tracker,
    val context: Context,
    private val locationClient: FusedLocationProviderClient,
    private val permissionHelper: PermissionHelper,
    val locationAccess: LocationAccess
) : EventDispatcher, LocationModule {

    /**
     * Keyed by event type, so adding a second listener for the same type replaces the first. The
     * LinkedHashMap keeps registration order for dispatch.
     */
    private val listeners = LinkedHashMap<EventDispatcher.EventType, GeoPointListener>()
    /**
     * Passive entries do not keep updates alive: removeListener stops them once the active map is
     * empty, even if passive listeners remain.
     */
    private val passiveListeners = LinkedHashMap<LocationModule.PassiveListener, (GeoPoint) -> Unit>()
    /**
     * Set under the lock, so two concurrent start() calls cannot both request updates.
     */
    private var updating = false

    /** The last location the provider reported; its location stays null until the first one. */
    val lastLocationHolder = LastLocationHolder()

    class LastLocationHolder {
        // The fix is written on the main looper but may be read from other threads, so it needs to
        // be volatile.
        @Volatile
        var location: Location? = null
    }

    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // A result without a last location is dropped, and no listener is called.
            result.lastLocation?.let { onLocation(it) }
        }
    }

    @SuppressLint("MissingPermission")
    override fun start() {
        synchronized(this) {
            if (updating) return
            // Without the permission, updating stays false, so a later start() tries again.
            if (!permissionHelper.hasLocationPermission()) {
                tracker.log(TAG, "No location permission, updates not started")
                return
            }
            updating = true
        }
        // Fixes are requested every INTERVAL_MILLIS at high accuracy.
        val request = LocationRequest.create().setInterval(INTERVAL_MILLIS).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        locationClient.requestLocationUpdates(request, callback, Looper.getMainLooper())
        // The detected activity goes to ActivityRecognitionService, which publishes it
        val activityIntent = Intent(context, ActivityRecognitionService::class.java)
        // removeListener builds the same service intent with request code 0, so that the removal
        // matches this PendingIntent.
        ActivityRecognition.getClient(context).requestActivityUpdates(INTERVAL_MILLIS,
            PendingIntent.getService(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE))
    }

    override fun addListener(type: EventDispatcher.EventType, listener: GeoPointListener) {
        synchronized(this) { listeners[type] = listener }
    }

    @SuppressLint("MissingPermission")
    override fun removeListener(type: EventDispatcher.EventType) {
        synchronized(this) {
            listeners.remove(type)
            // Updates are stopped only when this call empties the active map while they are
            // running. Otherwise the method returns here.
            if (listeners.isNotEmpty() || !updating) return
            updating = false
        }
        locationClient.removeLocationUpdates(callback)
        val activityIntent = Intent(context, ActivityRecognitionService::class.java)
        ActivityRecognition.getClient(context).removeActivityUpdates(
            PendingIntent.getService(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE))
    }

    override fun registerPassiveListener(listener: LocationModule.PassiveListener, onLocation: (GeoPoint) -> Unit) {
        synchronized(this) { passiveListeners[listener] = onLocation }
    }

    override fun unregisterPassiveListener(listener: LocationModule.PassiveListener) {
        synchronized(this) { passiveListeners.remove(listener) }
    }

    private fun onLocation(location: Location) {
        lastLocationHolder.location = location
        val point = GeoPoint(location.latitude, location.longitude)
        // The lists are copied under the lock and called outside it, so listeners can add or
        // remove entries during dispatch without a ConcurrentModificationException.
        val (active, passive) = synchronized(this) {
            listeners.values.toList() to passiveListeners.values.toList()
        }
        active.forEach { it.onLocationChanged(point) }
        passive.forEach { it(point) }
    }

    companion object {
        private const val TAG = "LocationCache"
        /**
         * 10,000 ms, which is 10 seconds, for both the location and the activity requests.
         */
        private const val INTERVAL_MILLIS = 10_000L
    }
}
