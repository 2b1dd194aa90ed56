/*
 * Keeps a keyed set of alert listeners and fans alert actions out to them on the app executor. The
 * first subscribe registers a single AlertDispatcher with the AlertService, and emptying the map
 * calls clearAlerts. notifySubscribers posts one action per stored listener. Every read and write
 * of the map holds the map's own lock.
 */
package app.chat.adapter

import app.analytics.DependencyContainer
import app.core.ThreadExecutors
import app.image.loader.AlertListener
import app.util.lazyValue
import service.AlertService
import java.util.HashMap

class AlertSubscriptionManager(
    private val alertController: AlertService,
    val appExecutor: ThreadExecutors,
) {
    private val mSubscriptionMap: HashMap<String, AlertListener> = HashMap()

    fun subscribe(firebaseSubscriptorIdentifier: String, alertsFirebaseListener: AlertListener) {
        synchronized(mSubscriptionMap) {
            // Only a subscribe into an empty map adds a dispatcher; a repeated identifier just
            // replaces the stored listener.
            if (mSubscriptionMap.isEmpty()) {
                alertController.addListener(AlertDispatcher(this))
            }
            mSubscriptionMap[firebaseSubscriptorIdentifier] = alertsFirebaseListener
        }
    }

    fun unsubscribe(firebaseSubscriptorIdentifier: String) {
        synchronized(mSubscriptionMap) {
            mSubscriptionMap.remove(firebaseSubscriptorIdentifier)
            // clearAlerts runs only when the last identifier leaves; removing an unknown
            // identifier from an empty map also reaches it.
            if (mSubscriptionMap.isEmpty()) {
                alertController.clearAlerts()
            }
        }
    }

    companion object {
        private val defaultInstance: Lazy<AlertSubscriptionManager> = lazyValue {
            AlertSubscriptionManager(
                DependencyContainer.createSessionStore(),
                DependencyContainer.appExecutor,
            )
        }

        @JvmStatic
        fun getInstance(): AlertSubscriptionManager = defaultInstance.value

        @JvmStatic
        fun notifySubscribers(manager: AlertSubscriptionManager, action: (AlertListener) -> Unit) {
            // The lock is held only while posting; the actions themselves run later on the
            // executor, outside it.
            synchronized(manager.mSubscriptionMap) {
                for (subscription in manager.mSubscriptionMap.values) {
                    manager.appExecutor.post { action(subscription) }
                }
            }
        }
    }
}
