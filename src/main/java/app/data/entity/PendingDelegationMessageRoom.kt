package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row per username; the kind is stored both as number and name.
 */
@Entity
data class PendingDelegationMessageRoom(
    @PrimaryKey
    val username: String,

    @ColumnInfo(name = "kind_int")
    val kind_int: Int,

    @ColumnInfo(name = "kind_name")
    val kind_name: String,

    @ColumnInfo(name = "timestamp")
    val timestamp: Long,
): RoomEntity
