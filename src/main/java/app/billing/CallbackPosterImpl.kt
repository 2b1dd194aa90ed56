/*
 * Runs dispatched callbacks on the geofence manager's handler and catches any Exception they
 * throw. A failing callback is then logged as a warning labelled with the bridge's name instead of
 * escaping into the handler's thread.
 */
package app.billing

import app.core.Bridge
import app.core.Dispatcher
import app.core.Tracker.LogLevel
import app.util.toLoggedException

class CallbackPosterImpl(
    private val geofenceManager: GeofenceManagerImpl,
    private val taskInfo: Bridge
) : Dispatcher {

    override fun post(runnable: () -> Unit) {
        GeofenceManagerImpl.getHandler(geofenceManager).post {
            try {
                runnable.invoke()
            } catch (ex: Exception) {
                with(geofenceManager) {
                    tracker.logWithThrowable(
                        LogLevel.WARNING,
                        "${taskInfo.name} callback",
                        ex.toLoggedException(),
                        "GeofenceManagerImpl"
                    )
                }
            }
        }
    }
}
