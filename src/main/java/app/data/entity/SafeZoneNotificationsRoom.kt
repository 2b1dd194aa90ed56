/*
 * Room table of entry and exit notification flags, one row per safe zone id and user id pair.
 */
package app.data.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import com.prinora.domain.entity.SafeZoneNotifications

@Entity(primaryKeys = ["safe_zone_id", "user_id"])
data class SafeZoneNotificationsRoom(
    @ColumnInfo(name = "safe_zone_id") val safeZoneId: String,
    @ColumnInfo(name = "user_id") val userId: String,
    val entry: Boolean,
    val exit: Boolean
) : RoomEntity {

    @Keep
    constructor(safeZoneNotifications: SafeZoneNotifications) : this(
        safeZoneId = safeZoneNotifications.safeZoneId.value,
        userId = safeZoneNotifications.userId.value,
        entry = safeZoneNotifications.entry,
        exit = safeZoneNotifications.exit
    )
}
