package app.chat.adapter

import app.image.loader.AlertListener
import com.prinora.domain.entity.Alert

/**
 * Forwards alert events to every subscriber held by the manager.
 */
class AlertDispatcher(private val manager: AlertSubscriptionManager) : AlertListener {
    override fun onMessage(alertId: String) {
        // Iterates under the subscriptions lock; each subscriber's onMessage is handed to
        // appExecutor instead of being called inline.
        synchronized(manager.subscriptions) {
            manager.subscriptions.values.forEach {
                manager.appExecutor.execute { it.onMessage(alertId) }
            }
        }
    }

    override fun onAlertShown(alert: Alert) {
        manager.notifySubscribers {
            it.onAlertShown(alert)
        }
    }

    override fun onAlertDismissed(alert: Alert) {
        manager.notifySubscribers {
            it.onAlertDismissed(alert)
        }
    }
}
