package app.realtime

import app.image.loader.GeoPointListener

/**
 * Hands the device's location updates to one listener per event type while updates run.
 */
interface EventDispatcher {

    enum class EventType {
        WAKE_UP_SERVICE,
        GEOFENCE_TRIGGER_WARMUP,
        MAP
    }

    /** Starts the location updates. */
    fun start()

    /** Replaces the listener of the type. */
    fun addListener(type: EventType, listener: GeoPointListener)

    /** Drops the listener of the type; the updates stop when none is left. */
    fun removeListener(type: EventType)
}

typealias EventType = EventDispatcher.EventType
