/*
 * Ad alert that points to adUrl, with an optional end date, an optional image and a raw message.
 */
package com.prinora.domain.entity

data class AlertSystemAd(
    override val id: String,
    override val timestamp: Long,
    override var rawIsUnread: Boolean?,
    override var rawNotSeen: Boolean?,

    val endDate: Long?,
    val image: String?,
    val rawMessage: String,

    val adUrl: String,
) : Alert()
