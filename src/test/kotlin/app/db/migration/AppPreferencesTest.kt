/*
 * Checks that a MultiPremiumState stored through AppPreferences is read back equal by a new
 * AppPreferences on the same application, so the value must come from storage and not from the
 * writing instance's memory.
 */
package app.db.migration

import org.junit.Rule
import com.prinora.fami.AppRestart
import com.prinora.domain.entity.DelegatedUserId
import com.prinora.domain.entity.Millis
import com.prinora.domain.entity.MultiPremiumState
import com.prinora.domain.entity.PremiumState
import com.prinora.domain.entity.SubscriptionApiId
import com.prinora.domain.entity.UserId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {
    @get:Rule val restart = AppRestart()

    @Test
    fun premiumStateIsReadBackAsStored() {
        val preferences = AppPreferences(RuntimeEnvironment.getApplication())
        // Covers a premium state with an expiry and a subscription id, a freemium state with both
        // null, one delegated user and a user id.
        val state = MultiPremiumState(
            PremiumState(PremiumState.Kind.PREMIUM_3, Millis(1_800_000_000_000), SubscriptionApiId("s1")),
            PremiumState(PremiumState.Kind.FREEMIUM, null, null),
            listOf(DelegatedUserId(UserId("u2"), SubscriptionApiId("s1"))),
            UserId("u9"))
        preferences.setMultiPremiumState(state)
        assertEquals(state, AppPreferences(RuntimeEnvironment.getApplication()).multiPremiumState)
    }
}
