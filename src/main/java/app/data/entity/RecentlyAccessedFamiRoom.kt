package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by user_id alone: one access record per user, whatever the relationship.
 */
@Entity
data class RecentlyAccessedFamiRoom(
    @ColumnInfo(name = "relationship_id") val relationship_id: String,
    @PrimaryKey @ColumnInfo(name = "user_id") val user_id: String,
    @ColumnInfo(name = "access_time") val access_time: Long,
) : RoomEntity
