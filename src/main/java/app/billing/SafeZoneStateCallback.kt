/*
 * Continues with onNetworkSuccess for the holder's zone state whether or not saving the local
 * safe-zone state succeeded; a save error is only logged as a warning.
 */
package app.billing

import app.analytics.AnalyticsTrackerImpl
import app.core.Tracker.LogLevel
import app.image.loader.ResultCallback
import com.prinora.domain.entity.SafeZoneLocalState

class SafeZoneStateCallback(
    private val geofenceSaveHolder: GeofenceSaveHolder
) : ResultCallback<SafeZoneLocalState> {

    override fun onSuccess(result: SafeZoneLocalState) {
        onNetworkSuccess(geofenceSaveHolder.zoneState)
    }

    override fun onError(error: Throwable) {
        AnalyticsTrackerImpl.getInstance().logWithThrowable(
            LogLevel.WARNING,
            "Error saving local state to database. Ignoring!",
            error,
            "GeofenceManagerImpl"
        )
        onNetworkSuccess(geofenceSaveHolder.zoneState)
    }
}
