/*
 * Room table of notifications keyed by rowId; subtitle, payload and expiresAt may be null, while
 * message and action default to empty strings.
 */
package app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class NotificationRoom(
    @PrimaryKey
    @JvmField var rowId: String,
    @JvmField var timestamp: Long,
    @JvmField var enabled: Boolean,
    @JvmField var dismissed: Boolean,
    @JvmField var subtitle: String? = null,
    @JvmField var message: String = "",
    @JvmField var action: String = "",
    @JvmField var payload: String? = null,
    @JvmField var expiresAt: Long? = null,
) : RoomEntity
