package app.data.entity

/**
 * Embedded in ProfileRoom; defaults describe an active, uncharged device at full battery.
 */
class ActivityLocationRoom(
    var activity: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var accuracy: Float = 0f,
    var altitude: Double = 0.0,
    var timestamp: Long = 0L,
    var speed: Float = 0f,
    var signal: String = "",
    var batteryLevel: Int = 100,
    var charging: Boolean = false,
    var active: Boolean = true
) : RoomEntity
