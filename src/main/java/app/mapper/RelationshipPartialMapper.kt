/*
 * Builds a RelationshipPartial from a stored MessageRoom and delegates any embedded meeting point
 * to the injected MeetingPointMapper.
 */
package app.mapper

import app.data.entity.MessageRoom
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.RelationshipPartial
import com.prinora.domain.entity.UserId
import java.util.Locale

class RelationshipPartialMapper(
    private val meetingPointMapper: MeetingPointMapper
) : Mapper<RelationshipPartial, MessageRoom> {
    override fun map(type: MessageRoom): RelationshipPartial {
        // The meeting point is mapped only when present, and that mapper throws if its location is
        // null.
        val mp = type.meetingPoint?.run { meetingPointMapper.map(this) }
        // The type text, uppercased with Locale.US, must name a Relationship.Type constant. A null
        // reference yields a null UserId.
        return RelationshipPartial(
            RelationshipId(type.messageId),
            Relationship.Type.valueOf(type.type.uppercase(Locale.US)),
            null,
            type.body,
            type.pinned,
            type.expiresAt,
            mp,
            type.thumbnail,
            type.extra,
            type.reference?.let { UserId(it) }
        )
    }

}
