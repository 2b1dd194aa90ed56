/*
 * Blocks the calling thread for 15 seconds, then removes the geofence warmup listener.
 */
package geofence

import app.realtime.EventDispatcher
import app.realtime.EventType

class GeofenceWarmupAction(
        private val client: EventDispatcher
) : () -> Unit {

    override fun invoke() {
        Thread.sleep(15 * 1000 /*15 seconds in millis*/)
        client.removeListener(EventType.GEOFENCE_TRIGGER_WARMUP)
    }
}
