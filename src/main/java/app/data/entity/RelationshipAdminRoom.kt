package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row per user; each user maps to a single relationship_id.
 */
@Entity
data class RelationshipAdminRoom(
    @ColumnInfo(name = "relationship_id") val relationship_id: String,
    @PrimaryKey @ColumnInfo(name = "user_id") val user_id: String
) : RoomEntity
