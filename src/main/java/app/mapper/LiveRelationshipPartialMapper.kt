/*
 * Builds a LiveRelationshipPartial from a stored PendingShareRoom row.
 */
package app.mapper

import app.data.entity.PendingShareRoom
import com.prinora.domain.entity.LiveRelationshipPartial
import com.prinora.domain.entity.UserId

class LiveRelationshipPartialMapper : Mapper<LiveRelationshipPartial, PendingShareRoom> {
    override fun map(type: PendingShareRoom): LiveRelationshipPartial {
        // The owner string is wrapped in UserId, and the other columns pass through positionally
        // in constructor order.
        return LiveRelationshipPartial(
            type.messageId,
            UserId(type.owner),
            type.status,
            type.createdAt,
            type.expiresAt,
            type.groupId,
            type.token
        )
    }
}
