/*
 * Watches the system power-save mode. start stores the context and PowerManager and registers a
 * PowerSaveReceiver for ACTION_POWER_SAVE_MODE_CHANGED; the receiver reports changes to listener
 * through this monitor. stop unregisters with the stored context and clears receiver, so start can
 * register again; context and powerManager are kept.
 */
package app.power

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.PowerManager
import app.core.Tracker

/**
 * A class to track power saving usage on Android devices.
 */
class BatteryOptimizationMonitor (val tracker : Tracker) {

    enum class PowerSaveEvent {
        POWER_SAVING_ENABLED,
        POWER_SAVING_CHANGE_TO_ENABLED,
        POWER_SAVING_CHANGE_TO_DISABLED,
        DATA_SAVE_MODE_ENABLED
    }


    interface PowerSaveListener {

        fun onPowerSaveChanged(event: PowerSaveEvent)
    }

    private var context: Context? = null

    private var receiver: BroadcastReceiver? = null

    var powerManager: PowerManager? = null
    var listener: PowerSaveListener? = null

    /** Registers a PowerSaveReceiver for the device's power saving changes, once. */
    fun start(context: Context) {
        if (receiver != null) return
        this.context = context
        powerManager = context.getSystemService(PowerManager::class.java)
        receiver = PowerSaveReceiver(this).also { context.registerReceiver(it, IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)) }
    }

    fun stop() {
        // Does nothing if start never ran, or if stop already cleared the receiver.
        receiver?.let { context?.unregisterReceiver(it) }
        receiver = null
    }
  }
