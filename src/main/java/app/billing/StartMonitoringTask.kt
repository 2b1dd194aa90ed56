package app.billing

/** Hands the start of monitoring over to the manager's handler thread. */
class StartMonitoringTask(val geofenceManager: GeofenceManagerImpl) : () -> Unit {
    override fun invoke() {
        GeofenceManagerImpl.getHandler(geofenceManager).post(StartMonitoringRunnable(this))
    }
}
