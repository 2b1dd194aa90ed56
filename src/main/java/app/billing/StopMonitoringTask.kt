package app.billing

import LiveDataObserveAction

/** Once logged out, the manager stops observing the safe zones (on the main thread, where it is posted). */
class StopMonitoringTask(val geofenceManager: GeofenceManagerImpl) : () -> Unit {
    override fun invoke() = LiveDataObserveAction(1, geofenceManager)()
}
