/*
 * Holds one user's entry and exit notification flags for one safe zone. Equality and hashing both
 * use all four fields.
 */
package com.prinora.domain.entity

data class SafeZoneNotifications(
    val safeZoneId: SafeZoneId,
    val userId: UserId,
    val entry: Boolean,
    val exit: Boolean,
) : BaseEntity {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SafeZoneNotifications

        if (safeZoneId != other.safeZoneId) return false
        if (userId != other.userId) return false
        if (entry != other.entry) return false
        return exit == other.exit
    }

    override fun hashCode(): Int {
        var result = safeZoneId.hashCode()
        // Each field is folded in with the multiplier 31, in the same order that equals compares
        // them.
        result = 31 * result + userId.hashCode()
        result = 31 * result + entry.hashCode()
        result = 31 * result + exit.hashCode()
        return result
    }
}
