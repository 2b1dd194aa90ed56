package app.mapper

import app.data.entity.ConversationRoom
import com.prinora.domain.entity.LatestSearch
import com.prinora.domain.entity.Type

class LatestSearchMapper: Mapper<LatestSearch, ConversationRoom> {
    /**
     * searchText!! throws on a row without one. type is used as an index into Type.values(), so an
     * out-of-range value throws.
     */
    override fun map(type: ConversationRoom): LatestSearch {
        return LatestSearch(
            type.relationshipId,
            type.liveRelationshipId,
            type.chatMessageId,
            type.userId,
            type.searchText!!,
            null,
            Type.values()[type.type]
        )
    }
}
