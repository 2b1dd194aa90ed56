package app.billing

/** Hands a restart of monitoring over to the manager's handler thread, as StartMonitoringTask does. */
class RestartMonitoringTask(val geofenceManager: GeofenceManagerImpl) : () -> Unit {
    override fun invoke() {
        GeofenceManagerImpl.getHandler(geofenceManager).post(RestartMonitoringRunnable(this))
    }
}
