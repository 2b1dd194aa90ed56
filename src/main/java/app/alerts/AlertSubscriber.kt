/*
 * Listens to a Firestore query and mirrors its changes into the local alert store. Added and
 * modified documents go through the parser and are saved with alertDao, and each successful insert
 * or update is passed to savedHandler. Removed documents are reported to the controller's
 * alertsFirebaseListener only when a local alert code exists. The key ties permission-error
 * tracking in firebaseExceptionHelper to this listener: an error is handed to
 * handlePermissionError under it, and any delivered snapshot resets its count.
 */
package app.alerts

import app.core.Tracker
import app.data.dao.AlertRepository
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.prinora.domain.entity.Alert

class AlertSubscriber<T>(
        private val controller: AlertControllerImpl,
        private val key: String,
        private val parser: (QueryDocumentSnapshot) -> Alert?,
        private val savedHandler: (Alert) -> Unit
) : EventListener<T> {

    /** A saved-alert callback that is handed the alert through [handle]. */
    interface SavedAlertHandler : (Alert) -> Unit {
        fun handle(alert: Alert?)

        /**
         * Bridges the function type to handle, so an implementation can be passed wherever (Alert)
         * -> Unit is expected.
         */
        override fun invoke(alert: Alert) = handle(alert)
    }

    override fun onEvent(value: T?, e: FirebaseFirestoreException?) {
        // The value is cast to QuerySnapshot whatever T is, and a null value stays null.
        val snapshot = value as QuerySnapshot?
        when {
            e != null -> controller.firebaseExceptionHelper.handlePermissionError(key, e)
            snapshot != null -> {
                controller.firebaseExceptionHelper.resetPermissionErrorCount(key)
                for (documentChange in snapshot.documentChanges) {
                    if (documentChange.type != DocumentChange.Type.REMOVED) {
                        // A null from the parser, which covers documents that failed to parse or
                        // were ignored, skips saving entirely.
                        parser(documentChange.document)?.also {
                            // savedHandler runs only after a successful save, so the stored
                            // timestamp never advances for a FAILED save.
                            when (controller.alertDao.saveAlert(it)) {
                                AlertRepository.SaveResult.FAILED -> controller.tracker.log(Tracker.LogLevel.ERROR, "Could not save $it", "AlertController")
                                AlertRepository.SaveResult.UPDATED -> {
                                    savedHandler(it)
                                }
                                AlertRepository.SaveResult.INSERTED -> {
                                    savedHandler(it)
                                }
                            }
                        }
                    } else {
                        controller.apply {
                            val id = documentChange.document.id
                            try {
                                // Only alerts with a positive code stored locally are reported,
                                // and a null listener skips the call. Lookup errors are logged
                                // rather than thrown, so later changes in the same snapshot are
                                // still handled.
                                if (alertDao.getAlertCode(id) > 0) {
                                    alertsFirebaseListener?.onMessage(id)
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
