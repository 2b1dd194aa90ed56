/*
 * Callbacks for alert events: a plain text message, an alert shown, and an alert dismissed.
 */
package app.image.loader

import com.prinora.domain.entity.Alert

interface AlertListener {

    fun onMessage(message: String)

    fun onAlertShown(alert: Alert)

    fun onAlertDismissed(alert: Alert)
}
