/*
 * Room table of safe zones keyed by rowId, with an owner, a name, an inline center location and a
 * radius.
 */
package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * safe_zone_relationship_id must match a relationships row's relationship_id; deleting that
 * relationship deletes its zones, and the column is indexed for this.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = RelationshipRoom::class,
            parentColumns = ["relationship_id"],
            childColumns = ["safe_zone_relationship_id"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
class SafeZoneRoom(
    @PrimaryKey
    val rowId: String,
    @ColumnInfo(name = "safe_zone_relationship_id", index = true)
    val relationshipId: String,
    val owner: String,
    val name: String,
    @Embedded
    val center: LocationRoom,
    val radius: Int
) : RoomEntity
