package app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The group a PendingShareRoom may belong to, keyed by rowId.
 */
@Entity
class GroupRoom(
    @PrimaryKey
    val rowId: Long
) : RoomEntity
