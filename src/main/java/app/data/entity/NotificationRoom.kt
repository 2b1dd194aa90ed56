package app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only id, timestamp, enabled and dismissed must be given; the rest default.
 */
@Entity
class NotificationRoom(
    @PrimaryKey
    var id: String,
    var timestamp: Long,
    var enabled: Boolean,
    var dismissed: Boolean,
    var subtitle: String? = null,
    var message: String = "",
    var action: String = "",
    var payload: String? = null,
    var expiresAt: Long? = null,
) : RoomEntity
