/*
 * Calls onLoggedChanged with true for the task's geofence manager.
 */
package app.billing

class StartMonitoringRunnable(
    private val task: StartMonitoringTask
) : Runnable {

    override fun run() {
        GeofenceManagerImpl.onLoggedChanged(task.geofenceManager, true)
    }
}
