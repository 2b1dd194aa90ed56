/*
 * Immutable pairing of a SafeZoneId with a Kind; equality covers both fields.
 */
package com.prinora.domain.entity

/**
 * The local in/out state for one [SafeZone]
 */
data class SafeZoneLocalState(
    val safeZoneId: SafeZoneId,
    val state: Kind
) {
    override fun toString(): String {
        return "SafeZoneLocalState(safeZoneId=$safeZoneId, state=$state)"
    }

    /**
     * Five states: Unknown, SendingInside, SendingOutside, Inside and Outside; declaration order
     * sets each ordinal.
     */
    enum class Kind {
        Unknown,
        SendingInside,
        SendingOutside,
        Inside,
        Outside
    }
}
