package app.data.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * MeetingPointRoom is embedded, so its columns live in this table, not its own.
 */
@Entity
class MessageRoom(
    @PrimaryKey
    var messageId: String,
    var type: String,
    var body: String?,
    var title: String?,
    var thumbnail: String?,
    var pinned: Boolean,
    var expiresAt: Long?,
    @Embedded
    var meetingPoint: MeetingPointRoom?,
    var extra: String?,
    var reference: String?
) : RoomEntity
