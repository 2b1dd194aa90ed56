package com.prinora.domain.entity

/** A safe zone together with its local inside/outside state.
 */
data class SafeZoneWithLocalState(
    val safeZone: SafeZone,
    val localState: SafeZoneLocalState.Kind,
)
