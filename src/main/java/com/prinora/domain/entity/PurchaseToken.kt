/*
 * Wraps a purchase token string, ordered by plain string comparison.
 */
package com.prinora.domain.entity

@JvmInline
value class PurchaseToken(
    val value: String,
    ) : BaseEntity,
    Comparable<PurchaseToken> {

    override fun compareTo(other: PurchaseToken): Int = value.compareTo(other.value)
}
