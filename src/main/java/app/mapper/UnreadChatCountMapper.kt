/*
 * Reads an unread-chat row into an UnreadChatCount holding the relationship id and its count.
 */
package app.mapper

import app.data.entity.RoomEntity
import app.data.entity.UnreadChatCountRoom
import com.prinora.domain.entity.BaseEntity
import com.prinora.domain.entity.UnreadChatCount

class UnreadChatCountMapper : Mapper<BaseEntity, RoomEntity> {
    override fun map(room: RoomEntity): BaseEntity {
        // The cast throws ClassCastException for any RoomEntity other than UnreadChatCountRoom.
        val localEntity = room as UnreadChatCountRoom
        return UnreadChatCount(
            localEntity.relationshipId,
            localEntity.count
        )
    }
}
