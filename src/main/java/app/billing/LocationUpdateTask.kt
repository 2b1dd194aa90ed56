/*
 * Converts an Android Location to a GeoPoint and runs updateZones with true as the last argument.
 */
package app.billing

import android.location.Location
import app.util.toGeoPoint

class LocationUpdateTask(
    private val geofenceManager: GeofenceManagerImpl,
    private val location: Location
) : Runnable {

    override fun run() {
        with(geofenceManager) {
            updateZones(state, location.toGeoPoint(), true)
        }
    }
}
