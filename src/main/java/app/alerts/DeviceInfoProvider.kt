/*
 * Reports device state for the status service: a poll interval stored in user state, whether
 * location can be used, and battery level with charging state. Each property is worked out again
 * on every read. deviceStatus reads isOnline, so both apply the same location check.
 */
package app.alerts

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.BatteryManager
import androidx.core.content.ContextCompat
import app.core2.UserState
import com.prinora.domain.entity.Battery
import com.prinora.domain.entity.DeviceStatus
import service.DeviceStatusService

class DeviceInfoProvider(
    private val context: Context,
    private val sharedPreferencesHelper: UserState
) : DeviceStatusService {
    /**
     * Reads and writes go straight through to user state, so this class keeps no copy of the
     * value.
     */
    override var pollInterval: Int
        get() = sharedPreferencesHelper.pollInterval
        set(value) { sharedPreferencesHelper.pollInterval = value }

    override val isOnline: Boolean
        get() {
            val manager: LocationManager = context.getSystemService(
                Context.LOCATION_SERVICE) as LocationManager
            val gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            val permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            // True only when the GPS provider or the network provider is enabled and fine location
            // permission is also granted; neither condition is enough alone.
            return  (gpsEnabled || networkEnabled) && (permissionState == PackageManager.PERMISSION_GRANTED)
        }

    override val deviceStatus: DeviceStatus
        get() {
            val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Registering a null receiver returns the current sticky battery intent without
            // subscribing to later changes.
            val batteryStatus = context.registerReceiver(null, ifilter)
            val level: Int = batteryStatus!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            val status: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            // Converts the level to a percent: level 45 with scale 50 gives 45 / 50.0 * 100 = 90.
            val percentage = ((level / scale.toFloat()) * 100).toInt()
            val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL
            // Signal type is fixed at EXCELLENT; only the battery values and the online flag
            // change between reads.
            return DeviceStatus(DeviceStatus.SignalType.EXCELLENT,
                    Battery(percentage, isCharging), isOnline)
        }

}
