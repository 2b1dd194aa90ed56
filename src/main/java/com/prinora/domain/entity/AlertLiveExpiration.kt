/*
 * Alert about a live's expiration, linked by liveId, with an optional expired value and a raw
 * message.
 */
package com.prinora.domain.entity

data class AlertLiveExpiration(
    override val id: String,
    override val timestamp: Long,
    override var rawIsUnread: Boolean?,
    override var rawNotSeen: Boolean?,

    val expired: Long?,
    val rawMessage: String,

    val liveId: String,
) : Alert()
