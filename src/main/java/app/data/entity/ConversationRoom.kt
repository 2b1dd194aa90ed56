package app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * rowId is stored as given; the default 0 is not replaced by generation.
 */
@Entity
class ConversationRoom(
    @PrimaryKey
    val rowId: Long = 0,
    var title: String?,
    val kind: Int,
    val name: String?,
    val avatarUrl: String?,
    val description: String?,
    val lastMessage: String?,
    val lastActivity: Long? = null
): RoomEntity {

}
