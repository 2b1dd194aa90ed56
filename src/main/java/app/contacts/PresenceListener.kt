/*
 * Receives Firestore snapshots of one number's realtime-info document and records its presence
 * flag in the manager's shared map. Snapshots with an error, no metadata or pending local writes
 * are ignored. Each accepted update is written under the manager's lock and is followed by an
 * all-offline check.
 */
package app.contacts

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.RealtimeInfo

class PresenceListener<T>(val manager: PresenceStatusManager, val msisdn: String) : EventListener<DocumentSnapshot> {
    override fun onEvent(realtimeInfoSnapshot: DocumentSnapshot?, firebaseFirestoreException: FirebaseFirestoreException?) {
        if (firebaseFirestoreException == null && realtimeInfoSnapshot != null
                && realtimeInfoSnapshot.metadata != null
                && !realtimeInfoSnapshot.metadata.hasPendingWrites()) {
            synchronized(manager.lock) {
                // A document that maps to null returns here and leaves the stored presence
                // unchanged.
                val realtimeInfo = realtimeInfoSnapshot.toObject(RealtimeInfo::class.java) ?: return
                manager.presenceStatus[Msisdn(msisdn)] = realtimeInfo.presence
                PresenceStatusManager.notifyIfAllOffline(manager)
            }
        }
    }
}
