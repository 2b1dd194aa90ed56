/*
 * Room table of chat messages keyed by messageId; DeliveryRoom rows reference that id and are
 * deleted along with their message.
 */
package app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class ChatMessageRoom(
    @PrimaryKey
    @JvmField var messageId: String,
    @JvmField var relationshipId: String,
    @JvmField var type: String,
    @JvmField var message: String,
    @JvmField var createdAt: Long,
    @JvmField var updatedAt: Long,
    @JvmField var attachment: String,
    @JvmField var duration: Int,
    @JvmField var width: Int,
    @JvmField var height: Int,
    @JvmField var status: Int,
    @JvmField var sender: String,
    @JvmField var delivered: Boolean,
) : RoomEntity {
    /**
     * Prints only id, relationship, type, message, status and sender; timestamps, attachment,
     * duration, size and delivered are left out of log output.
     */
    override fun toString(): String {
        return "ChatMessageRoom(id='$messageId', " +
                "relationshipId='$relationshipId', " +
                "type='$type', " +
                "message='$message', " +
                "status='$status', " +
                "sender='$sender')"
    }
}
