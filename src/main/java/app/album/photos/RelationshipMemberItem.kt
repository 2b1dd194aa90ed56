/*
 * Wraps a relationship member with an admin flag and an optional delegated id. Ordering and the
 * user come from the wrapped member, so the wrapper can stand in wherever a
 * RelationshipMemberInterface is expected.
 */
package app.album.photos

import com.prinora.domain.entity.DelegatedUserId
import com.prinora.domain.entity.RelationshipMemberInterface
import com.prinora.domain.entity.User

class RelationshipMemberItem(
    val isAdmin: Boolean,
    val relationshipMemberInterface: RelationshipMemberInterface,
    val delegatedId: DelegatedUserId?,
) : RelationshipMemberInterface {
    override fun compareTo(other: RelationshipMemberInterface): Int {
        return relationshipMemberInterface.compareTo(other)
    }

    override val user: User
        get() = relationshipMemberInterface.user
}
