/*
 * Room table with at most one pending entry per username, its key, storing the kind as both a
 * number and a name plus a timestamp.
 */
package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PendingDelegationMessageRoom(
    @PrimaryKey
    @JvmField val username: String,

    @ColumnInfo(name = "kind_int")
    @JvmField val kindInt: Int,

    @ColumnInfo(name = "kind_name")
    @JvmField val kindName: String,

    @ColumnInfo(name = "timestamp")
    @JvmField val timestamp: Long,
): RoomEntity
