/*
 * Pairs a UserId with a SubscriptionApiId and treats two instances as equal only when both parts
 * are equal, with hashCode combining the same two parts so hashed collections stay consistent.
 */
package com.prinora.domain.entity

class DelegatedUserId(
        val userId: UserId,
        val subscriptionApiId: SubscriptionApiId
) : BaseEntity {

    override fun toString(): String {
        return "DelegatedUserId(userId=${userId}, subscriptionApiId=${subscriptionApiId})"
    }

    override fun equals(other: Any?): Boolean =
            when {
                this === other -> true
                other is DelegatedUserId -> userId == other.userId && subscriptionApiId == other.subscriptionApiId
                else -> false
            }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + subscriptionApiId.hashCode()
        return result
    }

}
