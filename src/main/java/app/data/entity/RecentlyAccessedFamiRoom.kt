/*
 * Room table keyed by user_id, so it keeps one relationship id and access time per user rather
 * than a history.
 */
package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RecentlyAccessedFamiRoom(
    @ColumnInfo(name = "relationship_id") @JvmField val relationshipId: String,
    @PrimaryKey @ColumnInfo(name = "user_id") @JvmField val userId: String,
    @ColumnInfo(name = "access_time") @JvmField val accessTime: Long,
) : RoomEntity
