/*
 * Background action that starts presence tracking for each of the controller's numbers not yet
 * tracked. For each one it stores an initial presence flag and a Firestore snapshot listener on
 * that number's document, both under the manager's lock.
 */
package app.contacts

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.util.Executors
import com.prinora.domain.entity.Msisdn

class StartTrackingAction(private val manager: PresenceStatusManager) : () -> Unit {
    override fun invoke() {
        // Maintain last known online status of participants
        val participants = manager.wolaController.msisdns
        for (participant in participants) {
            val msisdn = participant.value
            // The lock is taken per number, so the check and both map writes happen together and
            // two concurrent runs cannot register the same number twice.
            synchronized(manager.lock) {
                // If not tracked
                if (manager.registrations[Msisdn(msisdn)] == null) {
                    // Initial value
                    manager.presenceStatus[Msisdn(msisdn)] = true
                    // Listener for realtime info
                    val presenceListener = PresenceListener<Any>(manager, msisdn)
                    // Listens to "locations/<number>" with metadata-only changes excluded, and
                    // keeps the registration so stopTracking and destroy can detach it.
                    manager.registrations[Msisdn(msisdn)] = FirebaseFirestore
                            .getInstance()
                            .collection("locations")
                            .document(msisdn)
                            .addSnapshotListener(Executors.DEFAULT_CALLBACK_EXECUTOR, MetadataChanges.EXCLUDE, presenceListener)
                }
            }
        }
    }
}
