/*
 * Alert about renewing a live, with the same extra fields as the expiration alert.
 */
package com.prinora.domain.entity

data class AlertLiveRenew(
    override val id: String,
    override val timestamp: Long,
    override var rawIsUnread: Boolean?,
    override var rawNotSeen: Boolean?,

    val expired: Long?,
    val rawMessage: String,

    val liveId: String,
) : Alert()
