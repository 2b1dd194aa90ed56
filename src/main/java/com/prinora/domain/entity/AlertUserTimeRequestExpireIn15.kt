/*
 * A time-request alert carrying an optional relationship id, an optional wolaId and an optional
 * backup message.
 */
package com.prinora.domain.entity

data class AlertUserTimeRequestExpireIn15(
    override val id: String,
    override val timestamp: Long,
    override var rawIsUnread: Boolean?,
    override var rawNotSeen: Boolean?,
    val relationshipId: RelationshipId?,
    val wolaId: String?,
    val backupMessage: String?
) : Alert() {
    /**
     * Not part of equals, hashCode or copy; stays null until it is assigned.
     */
    var relationship: Relationship? = null
}
