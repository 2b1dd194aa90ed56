/*
 * An alert about a new contact, whose sender is given by a msisdn string.
 */
package com.prinora.domain.entity

data class AlertUserNewContact(
    override val id: String,
    override val timestamp: Long,
    override var rawIsUnread: Boolean?,
    override var rawNotSeen: Boolean?,
    val senderMsisdn: String
) : Alert() {
    /**
     * Outside data-class equality and copy; null until it is set.
     */
    var sender: User? = null
}
