/*
 * Wraps Firestore snapshot listeners so callers only receive non-null snapshots, and counts
 * PERMISSION_DENIED errors per path. The two listener classes call handlePermissionError on errors
 * and resetPermissionErrorCount on each delivered snapshot, so a count holds the denials since the
 * last good snapshot for that path. Once a path passes 20 denials, a warning is logged, the count
 * restarts at zero and a DidRepeatFirebasePermissionErrorsEvent is registered on the event bus.
 * The count map is shared across listener threads and guarded by synchronizing on it.
 */
package app.db.migration

import app.core.Tracker
import app.core2.EventBus
import app.errors.ErrorCode
import app.util.messageOrNull
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.prinora.domain.DidRepeatFirebasePermissionErrorsEvent
import com.prinora.domain.exceptions.WolaException
import java.util.HashMap
import java.util.concurrent.Executor

class FirebaseListenerHelper(
    val tracker: Tracker,
    private val eventHelper: EventBus,
)
{
    private val permissionErrorCounts = HashMap<String, Int>()

    /**
     * Returns true only for a FirebaseFirestoreException with code PERMISSION_DENIED, after
     * counting it; other errors return false so the caller logs them itself. Example: the 21st
     * denial gives number 21 > 20, firing the event and resetting the count to 0.
     */
    fun handlePermissionError(path: String, exception: Exception) : Boolean {
        if (exception is FirebaseFirestoreException) {
            if (exception.code == FirebaseFirestoreException.Code.PERMISSION_DENIED) {
                synchronized(permissionErrorCounts) {
                    val number = permissionErrorCounts.getOrPut(path) { 0 } + 1
                    if (number > 20) {
                        val myException = WolaException(ErrorCode.FIREBASE_LOST_PERMISSIONS,
                            "Lost firebase permissions for $path: ${exception.messageOrNull()}")
                        tracker.logWarn(Tracker.LogLevel.WARN, "Lost firebase permissions for $path", myException, "FirebaseExceptionHelper")
                        permissionErrorCounts[path] = 0
                        eventHelper.register(DidRepeatFirebasePermissionErrorsEvent::class.java.simpleName,
                            DidRepeatFirebasePermissionErrorsEvent(path))
                    }
                    else {
                        tracker.logInfo("FirebaseExceptionHelper", "Increasing firebase lost permissions of $path to $number")
                        permissionErrorCounts[path] = number
                    }
                }
                return true
            }
        }
        return false
    }

    fun addDocumentListener(
        documentReference: DocumentReference,
        executor: Executor,
        listener: (DocumentSnapshot) -> Unit
    ): ListenerRegistration
    {
        // MetadataChanges.EXCLUDE stops metadata-only changes from firing events; errors reach
        // this wrapper with a null snapshot and are dropped here after FirestoreDocumentListener
        // has logged them.
        return documentReference.addSnapshotListener(executor, MetadataChanges.EXCLUDE,
            FirestoreDocumentListener<DocumentSnapshot>(this, documentReference) { innerSnapshot, exception ->
                if (innerSnapshot != null) {
                    listener(innerSnapshot)
                }
            })
    }


    fun addQueryListener(
        query: Query,
        executor: Executor,
        listener: (QuerySnapshot) -> Unit
    ): ListenerRegistration
    {
        return query.addSnapshotListener(executor,
            FirestoreQueryListener<QuerySnapshot>(this, query) { innerSnapshot, exception ->
                if (innerSnapshot != null) {
                    listener(innerSnapshot)
                }
            })
    }

    fun resetPermissionErrorCount(path: String) {
        synchronized(permissionErrorCounts) {
            permissionErrorCounts[path] = 0
        }
    }
}
