/*
 * Holds a billing id together with its display price, microsPrice and optional reduced monthly
 * price.
 */
package com.prinora.domain.entity

data class SubscriptionBilling(
    val id: SubscriptionBillingId,
    val humanPrice:     String,
    val microsPrice: Long,
    val reducedMonthlyPrice: String?
)
