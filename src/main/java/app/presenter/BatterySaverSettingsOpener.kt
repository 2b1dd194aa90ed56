/*
 * When run, opens the system battery saver settings using the battery optimization UI's context.
 */
package app.presenter

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import app.core.Tracker

class BatterySaverSettingsOpener(private val presenter: BatterySaverOwner) : () -> Unit {
    override fun invoke() {
        val ui = presenter.parent.batteryOptimization
        // Below API 22, or with no context, nothing opens.
        if (Build.VERSION.SDK_INT >= 22) {
            val context = ui.context
            if (context != null) {
                try {
                    context.startActivity(Intent("android.settings.BATTERY_SAVER_SETTINGS"))
                } catch (exception: ActivityNotFoundException) {
                    ui.tracker.logError(
                            Tracker.LogLevel.BATTERY_OPTIMIZATION, "No battery saver settings activity found", exception,
                            "BatteryOptimization"
                    )
                }
            }
        }
    }
}
