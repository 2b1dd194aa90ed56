/*
 * Holds one activity and location reading with a default for every field (battery 100, active
 * true, others zero or empty), so it can be built with no arguments; ProfileRoom embeds it.
 */
package app.data.entity

class ActivityLocationRoom(
    @JvmField var activity: String = "",
    @JvmField var latitude: Double = 0.0,
    @JvmField var longitude: Double = 0.0,
    @JvmField var accuracy: Float = 0f,
    @JvmField var altitude: Double = 0.0,
    @JvmField var timestamp: Long = 0L,
    @JvmField var speed: Float = 0f,
    @JvmField var signal: String = "",
    @JvmField var batteryLevel: Int = 100,
    @JvmField var charging: Boolean = false,
    @JvmField var active: Boolean = true
) : RoomEntity
