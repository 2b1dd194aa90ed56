/*
 * Adapts a Firestore query event to the helper's callback contract, like the document listener but
 * accepting empty result sets.
 */
package app.db.migration

import app.core.Tracker
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot

class FirestoreQueryListener<T>(
    private val owner: FirebaseListenerHelper,
    private val query: Query,
    private val callback: (QuerySnapshot?, Exception?) -> Unit
) : EventListener<T> {

    override fun onEvent(value: T?, error: FirebaseFirestoreException?) {
        val snapshot = value as QuerySnapshot?
        val logId = (query as? CollectionReference)?.path ?: "Unknown firebase path"
        if (error != null) {
            if (!owner.handlePermissionError(logId, error)) {
                owner.tracker.logWarn(Tracker.LogLevel.WARN, "Error for path $logId", error, "FirebaseExceptionHelper")
            }
            callback(null, error)
        } else if (snapshot == null) {
            owner.tracker.logMessage(Tracker.LogLevel.WARN, "Ignoring null snapshot for $logId", "FirebaseExceptionHelper")
        } else if (snapshot.metadata.hasPendingWrites()) {
            owner.tracker.logMessage(Tracker.LogLevel.WARN, "Ignoring snapshot with pending writes $snapshot", "FirebaseExceptionHelper")
        } else {
            owner.resetPermissionErrorCount(logId)
            callback(snapshot, null)
        }
    }
}
