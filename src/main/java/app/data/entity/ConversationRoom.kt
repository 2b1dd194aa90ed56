package app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * fakeId is stored as given; the default 0 is not replaced by generation.
 */
@Entity
class ConversationRoom(
    @PrimaryKey
    val fakeId: Long = 0,
    var relationshipId: String?,
    val type: Int,
    val searchText: String?,
    val liveRelationshipId: String?,
    val chatMessageId: String?,
    val userId: String?,
    val lastTimeSearchInteract: Long? = null
): RoomEntity {

}
