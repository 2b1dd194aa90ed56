/*
 * Queues msisdns and live-relationship ids in one locked holder and sends them from a runnable
 * that reposts itself on a Handler. scheduleSync drops any pending run and posts one at once. Each
 * run either sends the queued entries and reposts itself thirty seconds later, or, if the last
 * send was under thirty seconds ago, reposts for the remaining time. cancel only removes the
 * pending run. Sending doesn't clear the sets; entries leave only through the remove methods.
 */
package app.chat.adapter

import android.os.Handler
import android.os.SystemClock
import app.analytics.DependencyContainer
import app.core2.Placeholder
import app.externalevents.GuardedRunnable
import app.usecase.WakeUpLiveUseCase
import app.usecase.WakeUpUseCase
import app.util.lazyValue
import com.prinora.domain.entity.Msisdn

/**
 * Batches msisdns and token ids and sends them at most once per thirty-second window, measured on
 * the clock that times the handler's posts. Every access to the queue locks on pending.
 */
class ContactSyncManager {
    private val pending = SyncQueue()
    private val msisdnSender: WakeUpUseCase
    private val tokenSender: WakeUpLiveUseCase
    private val scheduledSync: Runnable

    init {
        msisdnSender = WakeUpUseCase(DependencyContainer.msisdnService, DependencyContainer.userService).also { DependencyContainer.wireTask(it) }
        tokenSender = WakeUpLiveUseCase(DependencyContainer.liveRelationshipService, DependencyContainer.userService).also { DependencyContainer.wireTask(it) }
        scheduledSync = GuardedRunnable {
            var nextDelay: Long
            synchronized(pending) {
                val shouldSync = synchronized(pending) {
                    // A null lastSyncTime means nothing has been sent yet, so the first run sends
                    // at once.
                    pending.lastSyncTime?.let { SystemClock.uptimeMillis() - it >= THIRTY_SECONDS } ?: true
                }
                if (shouldSync) {
                    if (pending.msisdns.isNotEmpty()) {
                        msisdnSender.execute(WakeUpUseCase.RequestValues(pending.msisdns), null)
                        // lastSyncTime moves only when something was sent; with both sets empty it
                        // keeps its old value.
                        pending.lastSyncTime = SystemClock.uptimeMillis()
                    }
                    if (pending.tokenIds.isNotEmpty()) {
                        // Each token id goes out in its own request, while all msisdns share one.
                        pending.tokenIds.forEach {
                            tokenSender.execute(WakeUpLiveUseCase.RequestValues(it), null)
                        }
                        pending.lastSyncTime = SystemClock.uptimeMillis()
                    }
                    synchronized(pending) {
                        pending.handler.postDelayed(scheduledSync, THIRTY_SECONDS)
                    }
                } else {
                    // Waits only for the rest of the window: last sync at 10 000 ms and this run
                    // at 25 000 ms give 30 000 − 15 000 = 15 000 ms.
                    nextDelay = THIRTY_SECONDS - (SystemClock.uptimeMillis() - pending.lastSyncTime!!)
                    synchronized(pending) {
                        pending.handler.postDelayed(scheduledSync, nextDelay)
                    }
                }
            }
        }
    }

    /** Starts the thirty-second sync loop now. */
    fun scheduleSync() {
        synchronized(pending) {
            pending.handler.removeCallbacks(scheduledSync)
            pending.handler.post(scheduledSync)
        }
    }

    /** Stops the sync loop; the queue keeps its entries. */
    fun cancel() {
        synchronized(pending) {
            pending.handler.removeCallbacks(scheduledSync)
        }
    }

    fun addLiveRelationships(id: String) {
        synchronized(pending) {
            pending.tokenIds.add(id)
        }
    }

    /** Starts the sync loop once the queue is filled. */
    fun postScheduledSync() = scheduleSync()

    fun removeToken(id: String) {
        synchronized(pending) {
            pending.tokenIds.remove(id)
        }
    }

    fun addMsisdn(msisdn: String) {
        synchronized(pending) {
            pending.msisdns.add(Msisdn(msisdn))
        }
    }

    fun removeMsisdn(msisdn: String) {
        synchronized(pending) {
            pending.msisdns.remove(Msisdn(msisdn))
        }
    }

    private class SyncQueue : Placeholder() {
        val msisdns = HashSet<Msisdn>()
        val tokenIds = HashSet<String>()
        var lastSyncTime: Long? = null
        /**
         * Handler() binds to the Looper of the thread that builds the queue, so that thread needs
         * one, and every scheduled run executes there.
         */
        val handler = Handler()
    }

    companion object {
        private val instance: ContactSyncManager? = null
        private val lazyInstance = lazyValue { ContactSyncManager() }

        private const val THIRTY_SECONDS = 1000L * 30L

        @JvmStatic
        fun getInstance() = lazyInstance.value
    }
}
