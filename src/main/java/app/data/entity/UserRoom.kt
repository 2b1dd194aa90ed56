package app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * rowId is generated; with autoGenerate, an inserted 0 means assign a new value.
 */
@Entity
class UserRoom(
    @PrimaryKey(autoGenerate = true)
    var rowId: Int,
    var id: String,
    var msisdn: String,
    var username: String,
    var simplified_username: String,
    var avatarUrl: String?,
    var updatedAt: Long,
    var verified: Boolean,
    var active: Boolean
) : RoomEntity
