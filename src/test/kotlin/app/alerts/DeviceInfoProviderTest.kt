/*
 * Checks two things the device-info provider handles: the battery state it takes from the sticky
 * battery broadcast, and a poll interval it stores in the app preferences beside the launch count.
 * Each test builds the provider fresh on the Robolectric application.
 */
package app.alerts

import org.junit.Rule
import com.prinora.fami.AppRestart
import android.content.Intent
import android.os.BatteryManager
import app.db.migration.AppPreferences
import com.prinora.domain.entity.Battery
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceInfoProviderTest {
    @get:Rule val restart = AppRestart()

    @Test
    fun deviceStatusReadsTheBatteryBroadcast() {
        val context = RuntimeEnvironment.getApplication()
        // A sticky broadcast stays held by the system, so a receiver registered after it is sent
        // still gets it.
        @Suppress("DEPRECATION")
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
            .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL))
        // Level 45 on a scale of 50 gives 45 * 100 / 50 = 90 percent, and status FULL makes the
        // second field true.
        assertEquals(Battery(90, true), DeviceInfoProvider(context, AppPreferences(context)).deviceStatus.battery)
    }

    @Test
    fun pollIntervalKeepsItsOwnValueBesideTheLaunchCount() {
        val context = RuntimeEnvironment.getApplication()
        val preferences = AppPreferences(context)
        preferences.launchCount = 3
        // A second provider reads the value back through the same preferences, showing it was
        // stored there and left the launch count unchanged.
        DeviceInfoProvider(context, preferences).pollInterval = 60
        assertEquals(3, preferences.launchCount)
        assertEquals(60, DeviceInfoProvider(context, preferences).pollInterval)
    }
}
