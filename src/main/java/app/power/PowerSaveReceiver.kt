/*
 * Turns a power-save broadcast into a PowerSaveEvent for the monitor's listener. It ignores the
 * intent and asks the monitor's PowerManager for the current mode.
 */
package app.power

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.power.BatteryOptimizationMonitor.PowerSaveEvent.POWER_SAVING_CHANGE_TO_DISABLED
import app.power.BatteryOptimizationMonitor.PowerSaveEvent.POWER_SAVING_CHANGE_TO_ENABLED

class PowerSaveReceiver (val monitor: BatteryOptimizationMonitor): BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        monitor.tracker.debug("BatteryOptimization", "PowerSavingReceiver broadcast")
        // If the monitor has no PowerManager, only the first debug line is logged and no event is
        // sent.
        monitor.powerManager?.also {
            monitor.tracker.debug("BatteryOptimization", "Change detected, isPowerSaveMode: ${it.isPowerSaveMode}")
            val event = if (it.isPowerSaveMode)
                POWER_SAVING_CHANGE_TO_ENABLED
            else
                POWER_SAVING_CHANGE_TO_DISABLED
            monitor.listener?.also {listener ->
                listener.onPowerSaveChanged(event)
            }
        }
    }
 }
