/*
 * Holds a system feature alert with message text, a feature type, an optional image and an
 * optional end date.
 */
package com.prinora.domain.entity

data class AlertSystemFeature(
    override val id: String,
    override val timestamp: Long,
    override var rawIsUnread: Boolean?,
    override var rawNotSeen: Boolean?,
    val endDate: Long?,
    val image: String?,
    val rawMessage: String,
    val featureType: String
) : Alert()
