package com.prinora.domain.entity

import app.core.Tracker
import java.util.LinkedList

/** A state machine that keeps track of the local inside/outside status of a safe zone.
 */
class SafeZoneStateMachine(
    val safeZoneId: SafeZoneId,
    state: SafeZoneLocalState.Kind,
) {
    interface NetworkActions {
        fun startSendingInside(machine: SafeZoneStateMachine)

        fun startSendingOutside(machine: SafeZoneStateMachine)
    }

    var networkActions: NetworkActions? = null

    var state: SafeZoneLocalState.Kind = state
        /**
         * Every assignment is recorded, even one to the same value, and the 21st entry evicts the
         * oldest. The constructor's initial state is never recorded.
         */
        private set(value) {
            field = value
            // keep a short history of the last states for logging
            if (mRecentStates.size >= 20) mRecentStates.removeFirst()
            mRecentStates.add(Pair(System.currentTimeMillis(), value))
        }

    private var mRecentStates = LinkedList<Pair<Long, SafeZoneLocalState.Kind>>()

    /**
     * Throws IllegalArgumentException if networkActions is unset in a Sending state. Other states
     * trigger nothing.
     */
    private fun triggerActions() {
        when (state) {
            SafeZoneLocalState.Kind.SendingInside ->
                requireNotNull(networkActions) { "No callback" }.startSendingInside(this)
            SafeZoneLocalState.Kind.SendingOutside ->
                requireNotNull(networkActions) { "No callback" }.startSendingOutside(this)
            else -> {}
        }
    }

    /**
     * Returns true only if action leaves state different from before. Reassigning the same value
     * counts as no change.
     */
    fun returnStateChanges(action: () -> Unit): Boolean {
        val oldState = state
        action.invoke()
        return state != oldState
    }

    /** A fix inside the zone: unless already Inside, the zone sends its inside state. */
    fun eventInside() = returnStateChanges {
        if (state != SafeZoneLocalState.Kind.Inside) {
            if (state != SafeZoneLocalState.Kind.SendingInside) state = SafeZoneLocalState.Kind.SendingInside
            triggerActions()
        }
    }

    /** A fix outside the zone: unless already Outside, the zone sends its outside state. */
    fun eventOutside() = returnStateChanges {
        if (state != SafeZoneLocalState.Kind.Outside) {
            if (state != SafeZoneLocalState.Kind.SendingOutside) state = SafeZoneLocalState.Kind.SendingOutside
            triggerActions()
        }
    }

    /**
     * Success moves SendingInside to Inside and SendingOutside to Outside. Any other state is
     * logged and kept, so this returns false, but the reassignment still adds a history entry.
     */
    fun eventNetworkSuccess(tracker: Tracker) = returnStateChanges {
        state = when (state) {
            SafeZoneLocalState.Kind.SendingInside -> SafeZoneLocalState.Kind.Inside
            SafeZoneLocalState.Kind.SendingOutside -> SafeZoneLocalState.Kind.Outside

            // other states: log the recent history and keep the current state
            else -> {
                val msg = "Ignoring network success event in state $state"
                val now = System.currentTimeMillis()
                val stateHistoryStr = StringBuffer()
                mRecentStates.forEach { item ->
                    val (timeOfState, state) = item

                    val stateAge = now - timeOfState

                    if (stateHistoryStr.isNotEmpty()) stateHistoryStr.append(", ")
                    stateHistoryStr.append("$state ${stateAge}ms ago")
                }

                tracker.log(
                    Tracker.LogLevel.G,
                    "$msg. Recent states for $safeZoneId: $stateHistoryStr",
                    "SafeZoneStateMachine"
                )

                state
            }
        }
    }
}
