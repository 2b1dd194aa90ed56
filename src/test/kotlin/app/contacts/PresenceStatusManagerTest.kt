/*
 * Checks that PresenceStatusManager, given the people of a proxy MsisdnService, listens to each
 * person's Firestore "locations" document, calls its callback once every tracked person is
 * offline, and stops hearing after destroy. Presence is written through RealtimeInfoUpdate
 * transactions. The main looper is idled after each write, so listener callbacks have run before
 * the next assertion. Both executors of ThreadExecutors run tasks inline on the calling thread.
 */
package app.contacts

import org.junit.Rule
import com.prinora.fami.AppRestart
import com.prinora.fami.noThreadDies
import android.os.Looper
import app.alerts.RealtimeInfoUpdate
import app.core.ThreadExecutors
import com.google.firebase.firestore.FirebaseFirestore
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.RealtimeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import service.MsisdnService
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PresenceStatusManagerTest {
    @get:Rule val restart = AppRestart()


    private val people = listOf(Msisdn("34600000011"), Msisdn("34600000012"))

    /**
     * Only getMsisdns gets an answer, the two people above; every other call returns null.
     */
    private val msisdnService = Proxy.newProxyInstance(MsisdnService::class.java.classLoader, arrayOf(MsisdnService::class.java)) { _, method, _ ->
        if (method.name == "getMsisdns") people else null
    } as MsisdnService

    private fun setPresence(msisdn: String, presence: Boolean) {
        val location = FirebaseFirestore.getInstance().collection("locations").document(msisdn)
        FirebaseFirestore.getInstance().runTransaction(RealtimeInfoUpdate(location, RealtimeInfo(presence = presence)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theWakeUpServiceHearsOnceEveryTrackedPersonIsOfflineAndNothingAfterDestroy() {
        // As WakeUpService tracks the presence of the user's people.
        val manager = PresenceStatusManager(msisdnService, ThreadExecutors(Runnable::run, Runnable::run))
        var allOffline = 0
        manager.callback = object : PresenceStatusManager.PresenceCallback {
            override fun onAllOffline() { allOffline++ }
        }
        setPresence("34600000011", true)
        setPresence("34600000012", true)
        // The second call must not add listeners: with two people, two registrations means one per
        // person.
        manager.startTracking()
        manager.startTracking()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, manager.registrations.size)

        setPresence("34600000011", false)
        assertEquals(0, allOffline)
        // Only now is every tracked person offline, so the callback fires exactly once; the first
        // change left one person online.
        setPresence("34600000012", false)
        assertEquals(1, allOffline)

        // After destroy both maps are empty and a further offline write no longer reaches the
        // callback, so the count stays at one.
        manager.destroy()
        assertTrue(manager.registrations.isEmpty() && manager.presenceStatus.isEmpty())
        setPresence("34600000011", false)
        assertEquals(1, allOffline)
    }

    /** Someone who never published a presence has no document yet: the others are still tracked. */
    @Test
    fun aPersonWithNoPresenceDocumentYetIsSkipped() {
        // Only the first of these numbers gets a presence document below; the second has none.
        val service = Proxy.newProxyInstance(MsisdnService::class.java.classLoader, arrayOf(MsisdnService::class.java)) { _, method, _ ->
            if (method.name == "getMsisdns") listOf(Msisdn("34600000021"), Msisdn("34600000022")) else null
        } as MsisdnService
        val manager = PresenceStatusManager(service, ThreadExecutors(Runnable::run, Runnable::run))
        setPresence("34600000021", true)
        noThreadDies {
            manager.startTracking()
            shadowOf(Looper.getMainLooper()).idle()
        }
        setPresence("34600000021", false)
        // the one without a document keeps the online it starts with
        assertEquals(mapOf(Msisdn("34600000021") to false, Msisdn("34600000022") to true), manager.presenceStatus.toMap())
    }
}
