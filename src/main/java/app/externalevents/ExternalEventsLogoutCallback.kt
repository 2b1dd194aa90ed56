/*
 * Logs the outcome of a logout request made after a device update: an error with the throwable, or
 * a success message naming the device id. The Boolean result is not inspected.
 */
package app.externalevents

import app.core.Tracker
import app.image.loader.ResultCallback

class ExternalEventsLogoutCallback(
    private val hub: ExternalEventsHub,
    private val deviceId: String
) : ResultCallback<Boolean> {
    override fun onError(throwable: Throwable) {
        hub.tracker.logError(
            Tracker.LogLevel.SESSION,
            "Error logging user out?",
            throwable,
            "ExternalEventsHubImpl"
        )
    }

    override fun onSuccess(result: Boolean) {
        hub.tracker.logMessage(
            "ExternalEventsHubImpl",
            "Successfully logged out after device update of $deviceId"
        )
    }
}
