/*
 * Base type for alert entities. Each subtype supplies its own id, timestamp and nullable read
 * flags, while the shared getters here turn a null flag into true. AlertKind maps the type strings
 * the server sends to kinds, and throws on any string it does not know.
 */
package com.prinora.domain.entity

import app.errors.ErrorCode
import com.prinora.domain.exceptions.WolaException

/**
 * Sealed, so a when over an Alert can be exhaustive over its subtypes.
 */
sealed class Alert : BaseEntity {
    abstract val id: String
    abstract val timestamp: Long
    // A missing value counts as unread / not seen
    abstract var rawIsUnread: Boolean?
    val isUnread: Boolean
        get() = rawIsUnread ?: true
    /**
     * Null here makes notSeen report true until a value is assigned.
     */
    abstract var rawNotSeen: Boolean?
    val notSeen: Boolean
        get() = rawNotSeen ?: true

    /**
     * Each kind carries the exact string the server uses for it.
     */
    enum class AlertKind(val serverText: String) {
        AD("ad"),
        DEBUG("debug"),
        FEATURE("feature"),
        LIVE_EXPIRATION("system:live:expiration"),
        LIVE_RENEW("system:live:renew"),
        NEW_CONTACT("contact:new"),
        UNREAD_CHATS("chat"),
        WOLA_EXPIRE_15M("system:wola:expire-15m"),
        WOLA_MEMBER_PENDING_24H("system:wola:member-pending-24h"),
        WOLA_PENDING_24H("system:wola:pending-24h");

        companion object {
            /**
             * Compares inputType exactly and case-sensitively, so "chat" gives UNREAD_CHATS, while
             * "Chat" throws WolaException with UNKNOWN_ALERT_KIND.
             */
            @Throws(WolaException::class)
            fun from(inputType: String): AlertKind = when (inputType) {
                AD.serverText -> AD
                DEBUG.serverText -> DEBUG
                FEATURE.serverText -> FEATURE
                LIVE_EXPIRATION.serverText -> LIVE_EXPIRATION
                LIVE_RENEW.serverText -> LIVE_RENEW
                NEW_CONTACT.serverText -> NEW_CONTACT
                UNREAD_CHATS.serverText -> UNREAD_CHATS
                WOLA_EXPIRE_15M.serverText -> WOLA_EXPIRE_15M
                WOLA_MEMBER_PENDING_24H.serverText -> WOLA_MEMBER_PENDING_24H
                WOLA_PENDING_24H.serverText -> WOLA_PENDING_24H
                else -> throw WolaException(
                    ErrorCode.UNKNOWN_ALERT_KIND, "Unknown alert kind '$inputType'"
                )
            }
        }
    }
}
