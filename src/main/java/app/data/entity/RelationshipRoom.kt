/*
 * Room table named relationships, keyed by relationship_id; SafeZoneRoom rows reference that key
 * and are deleted with their relationship.
 */
package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Pointer fields are stored inline as columns, and label is stored in the alias column; dates are
 * nullable while level and myStatus are not.
 */
@Entity(tableName = "relationships")
class RelationshipRoom(
    @PrimaryKey
    @ColumnInfo(name = "relationship_id")
    @JvmField var relationshipId: String,
    @JvmField var active: Boolean,
    @JvmField var partnerMsisdn: String?,
    @JvmField var createdAt: Long?,
    @JvmField var updatedAt: Long?,
    @JvmField var lastSeen: Long?,
    @JvmField var startedAt: Long?,
    @JvmField var endedAt: Long?,
    @JvmField var myStatus: String,
    @Embedded
    @JvmField var pointer: PointerRoom?,
    @ColumnInfo(name = "alias")
    @JvmField var label: String?,
    @JvmField var level: Int
) : RoomEntity
