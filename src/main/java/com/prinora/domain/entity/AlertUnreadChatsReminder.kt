/*
 * An alert reminding about unread chats, tied to an optional relationship id.
 */
package com.prinora.domain.entity

data class AlertUnreadChatsReminder(
    override val id: String,
    override val timestamp: Long,
    override var rawIsUnread: Boolean?,
    override var rawNotSeen: Boolean?,
    val relationshipId: RelationshipId?
) : Alert() {
    /**
     * Left out of the data-class equals and copy; stays null until it is set.
     */
    var relationship: Relationship? = null
}
