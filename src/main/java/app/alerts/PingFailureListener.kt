/*
 * Logs a failed ping-back as a warning through the controller's tracker, after converting the
 * exception with toReportable.
 */
package app.alerts

import app.core.Tracker
import app.util.toReportable
import com.google.android.gms.tasks.OnFailureListener

class PingFailureListener(private val controller: UserController2) : OnFailureListener {
    override fun onFailure(it: Exception) {
        controller.tracker.logException(Tracker.LogLevel.WARN, "Error pinging back", it.toReportable(), "UserController")
    }
}
