/*
 * Room table holding one unread chat count per relationshipId, its key.
 */
package app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class UnreadChatCountRoom(
    @PrimaryKey
    var relationshipId: String,
    var count: Int,
) : RoomEntity {
    /**
     * Prints both fields for logs, each wrapped in quotes.
     */
    override fun toString(): String {
        return "UnreadChatCountRoom(" +
                "relationshipId='$relationshipId', " +
                "count='$count'" +
                ")"
    }
}
