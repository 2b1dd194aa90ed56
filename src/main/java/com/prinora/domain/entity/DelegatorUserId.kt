/*
 * Pairs a UserId with a PremiumState; equals, hashCode and toString are built from exactly these
 * two values, so instances act as value keys in sets and maps.
 */
package com.prinora.domain.entity

class DelegatorUserId(
        val userId: UserId,
        val premiumState: PremiumState
) : BaseEntity {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is DelegatorUserId) return userId == other.userId && premiumState == other.premiumState
        return false
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + premiumState.hashCode()
        return result
    }

    override fun toString(): String {
        return "DelegatorUserId(userId=${userId}, premiumState=$premiumState)"
    }

}
