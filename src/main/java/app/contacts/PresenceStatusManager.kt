/*
 * Tracks online presence for a set of numbers and reports when none of them is online.
 * startTracking runs StartTrackingAction in the background, which stores one Firestore listener
 * registration and an initial presence flag per number; PresenceListener then updates those flags
 * and calls notifyIfAllOffline. Both maps are read and written only inside synchronized(lock), and
 * stopTracking and destroy remove listeners before dropping their entries.
 */
package app.contacts

import app.core.ThreadExecutors
import com.google.firebase.firestore.ListenerRegistration
import com.prinora.domain.entity.Msisdn
import service.MsisdnService

class PresenceStatusManager(
        val wolaController: MsisdnService,
        val appExecutor: ThreadExecutors
) {

    /**
     * One active snapshot listener per tracked number; removing an entry without calling remove()
     * would leave that listener running.
     */
    val registrations = HashMap<Msisdn, ListenerRegistration>()

    val presenceStatus = HashMap<Msisdn, Boolean>()

    /**
     * Receives onAllOffline; while it is null, nothing is reported.
     */
    var callback: PresenceCallback? = null

    /**
     * Synchronized lock object
     */
    val lock = Any()

    /**
     * The listener is detached before its entries are removed, so no later snapshot can write the
     * number back.
     */
    fun stopTracking(msisdn: String) {
        synchronized(lock) {
            registrations[Msisdn(msisdn)]?.remove()
            registrations.remove(Msisdn(msisdn))
            presenceStatus.remove(Msisdn(msisdn))
        }
    }

    /** In the background, each participant that is not tracked yet gets its listener. */
    fun startTracking() = appExecutor.postToBackground(StartTrackingAction(this))

    /** Every listener is removed and every status forgotten. */
    fun destroy() {
        synchronized(lock) {
            registrations.values.forEach { it.remove() }
            registrations.clear()
            presenceStatus.clear()
        }
    }

    companion object {
        @JvmStatic
        fun notifyIfAllOffline(presenceStatusManager: PresenceStatusManager) {
            synchronized(presenceStatusManager.lock) {
                var online = false
                val keys: List<Msisdn> = presenceStatusManager.presenceStatus.keys.toList()
                for (i in keys.indices) {
                    // Exit  if is online
                    if (online) {
                        break
                    }
                    online = presenceStatusManager.presenceStatus[keys[i]]!!
                    keys[i].toString()
                }
                if (!online) {
                    presenceStatusManager.callback?.onAllOffline()
                }
            }
        }
    }

    interface PresenceCallback {
        fun onAllOffline()
    }

}

/** The numbers of the user's people, whose presence is tracked. */
val MsisdnService.msisdns: List<Msisdn> get() = getMsisdns()
