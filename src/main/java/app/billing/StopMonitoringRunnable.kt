/*
 * Calls onLoggedChanged with false for the task's geofence manager.
 */
package app.billing

class StopMonitoringRunnable(
    private val task: StopMonitoringTask
) : Runnable {

    override fun run() {
        GeofenceManagerImpl.onLoggedChanged(task.geofenceManager, false)
    }
}
