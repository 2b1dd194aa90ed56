package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of people_pending_badge: a badge is pending while seen is 0. It points at the
 * relationship, wola, chat message or live relationship that raised it; fakeId 0 lets SQLite pick
 * the key.
 */
@Entity(tableName = "people_pending_badge")
class PendingBadgeRoom(
    @JvmField val seen: Int = 0,
    @JvmField @ColumnInfo(name = "relationship_id") val relationshipId: String?,
    @JvmField @ColumnInfo(name = "wola_id") val wolaId: String?,
    @JvmField @ColumnInfo(name = "chat_message_id") val chatMessageId: String? = null,
    @JvmField @ColumnInfo(name = "live_relationship_id") val liveRelationshipId: String?,
    @JvmField @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "fake_id") val fakeId: Long = 0,
) : RoomEntity
