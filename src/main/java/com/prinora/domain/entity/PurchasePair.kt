/*
 * Pairs a billing id with a purchase token.
 */
package com.prinora.domain.entity

data class PurchasePair(
    val subscriptionBillingId: SubscriptionBillingId,
    val purchaseToken: PurchaseToken,
    ) : BaseEntity,
    Comparable<PurchasePair> {

    override fun compareTo(other: PurchasePair): Int =
        if (this.subscriptionBillingId.value.compareTo(other.subscriptionBillingId.value) == 0)
            purchaseToken.value.compareTo(other.purchaseToken.value)
        else
            this.subscriptionBillingId.value.compareTo(other.subscriptionBillingId.value)
}
