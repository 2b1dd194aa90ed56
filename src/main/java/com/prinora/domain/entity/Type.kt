/*
 * Enumerates row kinds; the constructor's int is a plain parameter rather than a property, so it
 * is never stored.
 */
package com.prinora.domain.entity

enum class Type(value: Int) {
    HEADER(0),
    LIVE_RELATIONSHIP(1),
    RELATIONSHIP_WITH_ACTIVITY(2),
    RELATIONSHIP_INDIVIDUAL_WITHOUT_ACTIVITY(3),
    RELATIONSHIP_GROUP_WITHOUT_ACTIVITY(4),
    USER_REGISTERED(5),
    USER_UNREGISTERED(6),
    HEADER_NO_FRIENDS(7),
    INVITE_MORE(8),
    CHAT_ACTIVITY(9)
}
