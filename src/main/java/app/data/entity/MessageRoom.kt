/*
 * Room table of messages keyed by messageId, with a meeting point's columns stored inline;
 * PendingShareRoom rows reference it and are deleted with it.
 */
package app.data.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class MessageRoom(
    @PrimaryKey
    var messageId: String,
    var type: String,
    val body: String?,
    val title: String?,
    val thumbnail: String?,
    var pinned: Boolean,
    var expiresAt: Long?,
    @Embedded
    val meetingPoint: MeetingPointRoom?,
    val extra: String?,
    val reference: String?
) : RoomEntity
