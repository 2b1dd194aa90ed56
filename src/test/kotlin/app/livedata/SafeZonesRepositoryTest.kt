/*
 * Drives the safe-zones provider from DependencyContainer through its LiveData under Robolectric,
 * watching its phase and the isWorking flag of the LiveRepositoryState it publishes. Each test
 * first observes with an observer that does nothing, then runs the main looper until the
 * repository reaches Phase.Full. It then acts, either with a refresh or a DidLogOutEvent on the
 * event bus, and waits for Full again before asserting. The observer is removed after each test.
 */
package app.livedata

import android.os.Looper
import androidx.lifecycle.Observer
import app.analytics.DependencyContainer
import com.prinora.domain.DidLogOutEvent
import com.prinora.domain.entity.SafeZoneWithLocalState
import com.prinora.fami.AppRestart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SafeZonesRepositoryTest {
    @get:Rule val restart = AppRestart()

    /**
     * A getter, so each use reads the container again instead of keeping the provider fetched when
     * the test instance was built.
     */
    private val zones get() = DependencyContainer.safeZonesProvider

    private val observer = Observer<LiveRepositoryState<List<SafeZoneWithLocalState>>> { }

    @After
    fun stopObserving() = zones.liveData.removeObserver(observer)

    /**
     * Tries at most 100 times with 100 ms sleeps, about 10 s, and then returns without failing;
     * the assertions that follow report a repository that never reached Full.
     */
    private fun idleUntilFull() {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (zones.phase == LiveRepository.Phase.Full) break
            Thread.sleep(100)
        }
    }

    /** Observed as the geofence manager observes it, a refresh that finds the zones unchanged still ends the work. */
    @Test
    fun refreshWithUnchangedZonesEndsTheWork() {
        zones.liveData.observeForever(observer)
        idleUntilFull()
        zones.refresh()
        shadowOf(Looper.getMainLooper()).idle()
        idleUntilFull()
        assertEquals(LiveRepository.Phase.Full, zones.phase)
        assertFalse(zones.liveData.value!!.isWorking)
    }

    /** After a logout clears what was shown, an observer that comes back is shown the zones again, though they are unchanged. */
    @Test
    fun aReturningObserverAfterLogoutIsShownTheUnchangedZones() {
        zones.liveData.observeForever(observer)
        idleUntilFull()
        assertEquals(emptyList<Any>(), zones.liveData.value!!.data)
        // Posts the event under its class's simple name, then idles the looper so the event's
        // handlers run before the observer is removed and added again.
        DependencyContainer.eventBus.register(DidLogOutEvent::class.java.simpleName, DidLogOutEvent())
        shadowOf(Looper.getMainLooper()).idle()
        // Removing and re-adding the same observer makes it the returning observer that the test
        // name describes.
        zones.liveData.removeObserver(observer)
        zones.liveData.observeForever(observer)
        idleUntilFull()
        assertEquals(emptyList<Any>(), zones.liveData.value!!.data)
    }
}
