/*
 * Turns a stored activity-location row into RealtimeInfo by combining an activity enum, a GeoPoint
 * of position fields, and a device status made of signal type and battery.
 */
package app.mapper

import app.data.entity.ActivityLocationRoom
import com.prinora.domain.entity.Battery
import com.prinora.domain.entity.DeviceStatus
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.RealtimeInfo
import java.util.Locale

class RealtimeInfoMapper : Mapper<RealtimeInfo, ActivityLocationRoom> {
    override fun map(type: ActivityLocationRoom): RealtimeInfo {
        // valueOf throws IllegalArgumentException unless the uppercased text equals an Activity
        // constant name exactly. Kotlin's uppercase() without arguments is already
        // locale-invariant.
        val activity = RealtimeInfo.Activity.valueOf(type.activity.uppercase())
        val coordinates = GeoPoint(
            type.latitude,
            type.longitude,
            type.accuracy,
            type.altitude,
            type.timestamp,
            type.speed
        )
        // The signal is uppercased with the root locale, whereas activity uses
        // uppercase() without a locale.
        val devStatus = DeviceStatus(
            DeviceStatus.SignalType.valueOf(type.signal.uppercase(Locale.ROOT)),
            Battery(type.batteryLevel, type.charging)
        )
        // The active flag is passed unchanged alongside the three built parts.
        return RealtimeInfo(
            activity,
            coordinates,
            devStatus,
            type.active
        )
    }
}
