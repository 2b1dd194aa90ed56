/*
 * Drives a safe-zone state machine from outside, through sending-inside, to inside, recording each
 * send its network actions are asked to start.
 */
package com.prinora.domain.entity

import app.core.Tracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SafeZoneStateMachineTest {

    /**
     * A dynamic proxy for Tracker that answers every call with null, so a network success can be
     * reported without a real tracker.
     */
    private val silentTracker = java.lang.reflect.Proxy.newProxyInstance(
        Tracker::class.java.classLoader, arrayOf(Tracker::class.java)
    ) { _, _, _ -> null } as Tracker

    @Test
    fun enteringAZoneSendsOnceAndSettlesInsideOnSuccess() {
        val sent = mutableListOf<String>()
        val machine = SafeZoneStateMachine(SafeZoneId("zone"), SafeZoneLocalState.Kind.Outside)
        machine.networkActions = object : SafeZoneStateMachine.NetworkActions {
            override fun startSendingInside(machine: SafeZoneStateMachine) { sent.add("inside") }
            override fun startSendingOutside(machine: SafeZoneStateMachine) { sent.add("outside") }
        }

        // The first inside fix changes the state and returns true; the return value reports
        // whether the state changed.
        assertTrue(machine.eventInside())
        assertEquals(SafeZoneLocalState.Kind.SendingInside, machine.state)
        // a repeated fix while sending asks again (the sender rate-limits), without a state change
        assertFalse(machine.eventInside())
        assertEquals(listOf("inside", "inside"), sent)

        assertTrue(machine.eventNetworkSuccess(silentTracker))
        assertEquals(SafeZoneLocalState.Kind.Inside, machine.state)
        // Once the machine is inside, another inside fix neither changes the state nor starts a
        // send, so the count stays at two.
        assertFalse(machine.eventInside())
        assertEquals(2, sent.size)
    }
}
