/*
 * Calls onLoggedChanged with true for the task's geofence manager.
 */
package app.billing

class RestartMonitoringRunnable(
    private val task: RestartMonitoringTask
) : Runnable {

    override fun run() {
        GeofenceManagerImpl.onLoggedChanged(task.geofenceManager, true)
    }
}
