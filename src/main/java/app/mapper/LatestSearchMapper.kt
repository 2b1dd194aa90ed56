package app.mapper

import app.data.entity.ConversationRoom
import com.prinora.domain.entity.LatestSearch
import com.prinora.domain.entity.Type

class LatestSearchMapper: Mapper<LatestSearch, ConversationRoom> {
    /**
     * name!! throws on a row without a name. kind is used as an index into Type.values(), so an
     * out-of-range value throws.
     */
    override fun map(type: ConversationRoom): LatestSearch {
        return LatestSearch(
            type.description,
            type.lastMessage,
            type.title,
            type.avatarUrl,
            type.name!!,
            null,
            Type.values()[type.kind]
        )
    }
}
