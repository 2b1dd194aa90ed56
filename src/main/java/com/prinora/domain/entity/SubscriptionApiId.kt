/*
 * Gives a subscription identifier string its own type, without checking its value.
 */
package com.prinora.domain.entity

@JvmInline
value class SubscriptionApiId(val value: String): BaseEntity
