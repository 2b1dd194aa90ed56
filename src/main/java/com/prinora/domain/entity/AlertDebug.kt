/*
 * Alert that holds only a raw debug message beyond the shared fields.
 */
package com.prinora.domain.entity

data class AlertDebug(
    override val id: String,
    override val timestamp: Long,
    override var rawIsUnread: Boolean?,
    override var rawNotSeen: Boolean?,

    val rawMessage: String,
) : Alert()
