/*
 * Adapts a Firestore document event to the helper's callback contract, using the document path as
 * the key for permission-error counting.
 */
package app.db.migration

import app.core.Tracker
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException

class FirestoreDocumentListener<T>(
    private val owner: FirebaseListenerHelper,
    private val documentReference: DocumentReference,
    private val callback: (DocumentSnapshot?, Exception?) -> Unit
) : EventListener<T> {

    override fun onEvent(value: T?, error: FirebaseFirestoreException?) {
        val snapshot = value as DocumentSnapshot?
        val logId = documentReference.path
        if (error != null) {
            // Permission denials are counted and logged by the owner; only other errors are logged
            // here, and in both cases the callback still gets the error.
            if (!owner.handlePermissionError(logId, error)) {
                owner.tracker.logWarn(Tracker.LogLevel.WARN, "Error for path $logId", error, "FirebaseExceptionHelper")
            }
            callback(null, error)
        } else if (snapshot?.exists() != true) {
            owner.tracker.logMessage(Tracker.LogLevel.WARN, "Ignoring null/empty snapshot for $logId", "FirebaseExceptionHelper")
        } else if (snapshot?.metadata?.hasPendingWrites() == true) {
            owner.tracker.logMessage(Tracker.LogLevel.WARN, "Ignoring snapshot with pending writes $snapshot", "FirebaseExceptionHelper")
        } else {
            owner.resetPermissionErrorCount(logId)
            callback(snapshot, null)
        }
    }
}
