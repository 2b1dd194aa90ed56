/*
 * Forwards each AlertListener callback unchanged to every subscriber of the wrapped
 * AlertSubscriptionManager, handing notifySubscribers the manager and a lambda that repeats the
 * same call on one subscriber.
 */
package app.chat.adapter

import app.image.loader.AlertListener
import com.prinora.domain.entity.Alert

class AlertDispatcher(private val manager: AlertSubscriptionManager) : AlertListener {
    override fun onMessage(alertId: String) {
        AlertSubscriptionManager.notifySubscribers(manager) {
            it.onMessage(alertId)
        }
    }

    override fun onAlertShown(alert: Alert) {
        AlertSubscriptionManager.notifySubscribers(manager) {
            it.onAlertShown(alert)
        }
    }

    override fun onAlertDismissed(alert: Alert) {
        AlertSubscriptionManager.notifySubscribers(manager) {
            it.onAlertDismissed(alert)
        }
    }
}
