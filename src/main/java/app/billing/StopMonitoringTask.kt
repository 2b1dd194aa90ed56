package app.billing

/** Hands the stop of monitoring over to the manager's handler thread. */
class StopMonitoringTask(val geofenceManager: GeofenceManagerImpl) : () -> Unit {
    override fun invoke() {
        GeofenceManagerImpl.getHandler(geofenceManager).post(StopMonitoringRunnable(this))
    }
}
