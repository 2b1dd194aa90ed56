/*
 * A pending time-request alert carrying an optional relationship id and an optional wolaId.
 */
package com.prinora.domain.entity

data class AlertUserTimeRequestMemberPending(
    override val id: String,
    override val timestamp: Long,
    override var rawIsUnread: Boolean?,
    override var rawNotSeen: Boolean?,
    val relationshipId: RelationshipId?,
    val wolaId: String?,
) : Alert() {
    /**
     * Excluded from equals, hashCode and copy; null until it is assigned after construction.
     */
    var relationship: Relationship? = null
}
