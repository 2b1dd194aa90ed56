package app.billing

import LiveDataObserveAction

/** Once logged in, the manager starts observing the safe zones (on the main thread, where it is posted). */
class StartMonitoringTask(val geofenceManager: GeofenceManagerImpl) : () -> Unit {
    override fun invoke() = LiveDataObserveAction(0, geofenceManager)()
}
