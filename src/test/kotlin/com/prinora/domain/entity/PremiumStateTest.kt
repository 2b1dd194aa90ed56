/*
 * Checks the per-plan limits on PremiumState.Kind, and which state MultiPremiumState picks as best
 * between the user's own plan and a delegated one.
 */
package com.prinora.domain.entity

import org.junit.Rule
import com.prinora.fami.AppRestart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The plan limits and the choice of the plan that counts (own or delegated). */
@RunWith(RobolectricTestRunner::class)
class PremiumStateTest {
    @get:Rule val restart = AppRestart()


    /**
     * Every state built here has the same expiration, so compared states differ only in kind.
     */
    private fun state(kind: PremiumState.Kind) = PremiumState(kind, Millis(1_000L), null)

    private fun multi(own: PremiumState, delegated: PremiumState) =
        MultiPremiumState(own, delegated, emptyList(), UserId("inviter"))

    @Test
    fun freemiumAllowsNothingAndTheTopPlanHasNoGroupLimit() {
        val free = PremiumState.Kind.FREEMIUM
        assertFalse(state(free).isPremium)
        assertEquals(listOf(0, 0, 0, 0), listOf(free.maxSafeZones, free.maxSubscriptionMembers, free.maxGroups, free.maxSafeZoneNotificationSettings))
        // The kinds after the first, in declaration order, allow 2 groups, 4 groups and no group
        // limit.
        assertEquals(listOf(2, 4, null), PremiumState.Kind.values().drop(1).map { it.maxGroups })
        assertNull(PremiumState.Kind.PREMIUM_4.maxSafeZoneNotificationSettings)
    }

    @Test
    fun theHigherPlanCountsAndOwnWinsATie() {
        val own = state(PremiumState.Kind.PREMIUM_2)
        val delegated = state(PremiumState.Kind.PREMIUM_3)
        assertSame(delegated, multi(own, delegated).best)
        assertSame(own, multi(own, state(PremiumState.Kind.FREEMIUM)).best)
        val tie = state(PremiumState.Kind.PREMIUM_2)
        // The tie uses a separate instance of the same kind, so assertSame proves the own state is
        // the one returned.
        assertSame(own, multi(own, tie).best)
    }
}
