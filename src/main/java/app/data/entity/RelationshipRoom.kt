package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Table relationships, keyed by relationship_id, which SafeZoneRoom references; a null pointer
 * stores its embedded columns as null.
 */
@Entity(tableName = "relationships")
class RelationshipRoom(
    @PrimaryKey
    @ColumnInfo(name = "relationship_id")
    var id: String,
    var active: Boolean,
    var partnerMsisdn: String?,
    var createdAt: Long?,
    var updatedAt: Long?,
    var lastSeen: Long?,
    var startedAt: Long?,
    var endedAt: Long?,
    var my_status: String,
    @Embedded
    var pointer: PointerRoom?,
    @ColumnInfo(name = "alias")
    var label: String?,
    var level: Int
) : RoomEntity
