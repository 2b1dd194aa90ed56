package app.livedata

import android.os.Looper
import app.analytics.DependencyContainer
import com.prinora.fami.AppRestart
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

    /** Observed as the geofence manager observes it, a refresh that finds the zones unchanged still ends the work. */
    @Test
    fun refreshWithUnchangedZonesEndsTheWork() {
        val zones = DependencyContainer.safeZonesProvider
        zones.liveData.observeForever { }
        fun idleUntilFull() {
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (zones.phase == LiveRepository.Phase.Full) break
                Thread.sleep(100)
            }
        }
        idleUntilFull()
        zones.refresh()
        shadowOf(Looper.getMainLooper()).idle()
        idleUntilFull()
        assertEquals(LiveRepository.Phase.Full, zones.phase)
        assertFalse(zones.liveData.value!!.isWorking)
    }
}
