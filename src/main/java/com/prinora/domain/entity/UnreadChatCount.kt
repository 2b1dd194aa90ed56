/*
 * Mutable pair of a relationship id and its count of unread messages.
 */
package com.prinora.domain.entity

class UnreadChatCount(var relationshipId: String, var messagesUnread: Int) : BaseEntity
