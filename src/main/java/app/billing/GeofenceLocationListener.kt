/*
 * Forwards each location to updateZones on the geofence manager's handler thread, passing false as
 * the last argument, unlike LocationUpdateTask.
 */
package app.billing

import app.image.loader.GeoPointListener
import com.prinora.domain.entity.GeoPoint

class GeofenceLocationListener(
    private val geofenceManager: GeofenceManagerImpl
) : GeoPointListener {

    override fun onLocationChanged(location: GeoPoint) {
        GeofenceManagerImpl.getHandler(geofenceManager).post {
            with(geofenceManager) {
                updateZones(state, location, false)
            }
        }
    }
}
