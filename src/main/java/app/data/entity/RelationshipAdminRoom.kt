/*
 * Room table keyed by user_id, so each user appears at most once, tied to a single relationship
 * id.
 */
package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RelationshipAdminRoom(
    @ColumnInfo(name = "relationship_id") @JvmField val relationshipId: String,
    @PrimaryKey @ColumnInfo(name = "user_id") @JvmField val userId: String
) : RoomEntity
