/*
 * Mutable live-state record with defaults for every field, so RealtimeInfo() needs no arguments.
 */
package com.prinora.domain.entity

data class RealtimeInfo(
    var activity: Activity = Activity.UNKNOWN,
    var location: GeoPoint? = null,
    var deviceStatus: DeviceStatus = DeviceStatus(),
    var presence: Boolean = true,
) : BaseEntity {
    /**
     * Each constant carries its lowercase name in type.
     */
    enum class Activity(val type: String) {
        VEHICLE("vehicle"),
        FOOT("foot"),
        BICYCLE("bicycle"),
        UNKNOWN("unknown");

        companion object
    }
}
