/*
 * Pairs a User with a relationship id, status and colour.
 */
package com.prinora.domain.entity

data class RelationshipMember(
    val relationshipId: RelationshipId,
    override val user: User,
    val status: RelationshipMemberInterface.Status,
    var color: MemberColor = MemberColor(0),
    ) : RelationshipMemberInterface {
    /**
     * Ordering uses only user.usernameCollationKey.
     */
    override fun compareTo(other: RelationshipMemberInterface): Int = user.usernameCollationKey.compareTo(other.user.usernameCollationKey)

    /**
     * Copies relationship id and status from partial; its msisdn is dropped.
     */
    constructor(
        partial: RelationshipMemberPartial,
        user: User
    ) : this(partial.relationshipId,user,partial.status)

}
