/*
 * Applies a new safe-zone list on the geofence manager only when it differs from the stored one.
 * It then re-registers geofences and re-evaluates zones at the last known location.
 */
package app.billing

import com.prinora.domain.entity.SafeZoneWithLocalState

class SafeZoneUpdateTask(
    private val safeZones: List<SafeZoneWithLocalState>,
    private val geofenceManager: GeofenceManagerImpl
) : Runnable {

    override fun run() {
        with(geofenceManager) {
            // List equality compares element by element, so an equal new list redoes nothing.
            if (state.safeZones != safeZones) {
                tracker.logMessage("GeofenceManagerImpl", "Updated safe zones to $safeZones")
                state.safeZones = safeZones
                refreshGeofences(state)

                // Set the currently tracked location too
                state.lastLocation?.let { location ->
                    updateZones(state, location, false)
                }
            } else {
                tracker.logMessage("GeofenceManagerImpl", "No change in monitored safe zones sate")
            }
        }
    }
}
