/*
 * Room table of pending shares, one per messageId, with owner, status, token and creation and
 * expiry times.
 */
package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * A row needs a matching MessageRoom messageId and, when groupId is not null, a matching GroupRoom
 * rowId; deleting either parent deletes the row.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = MessageRoom::class,
            parentColumns = ["messageId"],
            childColumns = ["messageId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = GroupRoom::class,
            parentColumns = ["rowId"],
            childColumns = ["groupId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
/**
 * groupId is indexed so lookups and cascades from GroupRoom avoid a full scan; a null groupId
 * leaves the row unlinked to any group.
 */
class PendingShareRoom(
    @PrimaryKey(autoGenerate = false)
    @JvmField var messageId: String = "",
    @JvmField var owner: String = "",
    @JvmField var status: String = "",
    @JvmField var createdAt: Long = 0L,
    @JvmField var expiresAt: Long = 0L,
    @ColumnInfo(index = true)
    @JvmField var groupId: Long? = null,
    @JvmField var token: String = ""
) : RoomEntity
