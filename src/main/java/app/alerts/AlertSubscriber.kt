package app.alerts

import app.core.Tracker
import app.data.dao.AlertDao
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.prinora.domain.entity.Alert

/**
 * Firestore listener that saves each parsed alert and tells the controller's listener about new,
 * updated and deleted alerts. T must be a QuerySnapshot at runtime, or the cast below throws.
 */
class AlertSubscriber<T>(
        private val controller: AlertController,
        private val key: String,
        private val parser: (QueryDocumentSnapshot) -> Alert?,
        private val savedHandler: (Alert) -> Unit
) : EventListener<T> {

    /** A saved-alert callback that is handed the alert through [handle]. */
    interface SavedAlertHandler : (Alert) -> Unit {
        fun handle(alert: Alert?)

        override fun invoke(alert: Alert) = handle(alert)
    }

    override fun onEvent(value: T?, e: FirebaseFirestoreException?) {
        val snapshot = value as QuerySnapshot?
        when {
            // An error takes precedence, so changes are not processed when an exception arrives
            // alongside a snapshot.
            e != null -> controller.subscriptionMonitor.onError(key, e)
            snapshot != null -> {
                controller.subscriptionMonitor.onSnapshot(key)
                for (documentChange in snapshot.documentChanges) {
                    if (documentChange.type != DocumentChange.Type.REMOVED) {
                        // A null from the parser skips this change and nothing is saved.
                        parser(documentChange.document)?.also {
                            // savedHandler runs only after a successful save, so the stored
                            // timestamp never advances for an INVALID alert.
                            when (controller.alertDao.save(it)) {
                                AlertDao.AlertId.INVALID -> controller.tracker.logMessage(Tracker.LogLevel.ERROR, "Could not save $it", "AlertController")
                                AlertDao.AlertId.EXISTING -> {
                                    savedHandler(it)
                                    controller.alertListener?.onAlertUpdated(it)
                                }
                                AlertDao.AlertId.NEW -> {
                                    savedHandler(it)
                                    controller.alertListener?.onNewAlert(it)
                                }
                            }
                        }
                    } else {
                        controller.apply {
                            val id = documentChange.document.id
                            try {
                                // The listener hears of a deletion only when a stored row was
                                // actually removed; deleting an unknown id is silent.
                                if (alertDao.delete(id) > 0) {
                                    alertListener?.onAlertDeleted(id)
                                }
                            } catch (e: Exception) {
                                tracker.logException(Tracker.LogLevel.ERROR, "Error attempting to delete alert ${documentChange.document.id}", e, "AlertController")
                            }
                        }
                    }
                }
            }
            else -> controller.tracker.debug("AlertController", "Ignoring snapshots $snapshot, e: $e")
        }
    }
}
