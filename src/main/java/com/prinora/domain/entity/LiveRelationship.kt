/*
 * Extends a partial live session with the full owner and a member list, taking ownerId from the
 * owner's id. The second constructor promotes an existing partial by copying its fields.
 */
package com.prinora.domain.entity

class LiveRelationship(
    id: String,
    val owner: User,
    status: String,
    started: Long,
    expired: Long,
    stopped: Long? = null,
    token: String,
    val members: List<UserId> = ArrayList()
) : LiveRelationshipPartial(id, UserId(owner.id), status, started, expired, stopped, token) {

    constructor(
        liveRelationshipPartial: LiveRelationshipPartial,
        owner: User,
        members: List<UserId> = ArrayList()
    ) : this(
        liveRelationshipPartial.id,
        owner,
        liveRelationshipPartial.status,
        liveRelationshipPartial.started,
        liveRelationshipPartial.expired,
        liveRelationshipPartial.stopped,
        liveRelationshipPartial.token,
        members
    )

    /**
     * Falls back to the owner's username while status is empty.
     */
    val displayName: String
        get() = status.ifEmpty { owner.username }

    /**
     * Counts as expired once the current time reaches expired, for example at exactly expired, or
     * whenever stopped is set; moving expired forward revives it only while stopped stays null.
     */
    val hasExpired: Boolean get() = System.currentTimeMillis() >= expired || stopped != null
}
