package app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class ChatMessageRoom(
    @PrimaryKey
    var id: String,
    var relationshipId: String,
    var type: String,
    var message: String,
    var createdAt: Long,
    var updatedAt: Long,
    var attachmentResource: String,
    var width: Int,
    var height: Int,
    var duration: Int,
    var status: Int,
    var sender: String,
    var delivered: Boolean,
) : RoomEntity {
    /**
     * Prints only id, relationship, type, text, status and sender; timestamps, delivery flag and
     * attachment fields are left out.
     */
    override fun toString(): String {
        return "ChatMessageRoom(id='$id', " +
                "relationshipId='$relationshipId', " +
                "type='$type', " +
                "message='$message', " +
                "status='$status', " +
                "sender='$sender')"
    }
}
