package app.billing

import app.analytics.DependencyContainer
import app.ui.screens.logIn
import app.ui.screens.waitFor
import com.prinora.domain.entity.PremiumState
import com.prinora.fami.AppRestart
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The receiving side of a shared plan: the other member's plan becomes the user's best one, until logout. */
@RunWith(RobolectricTestRunner::class)
class DelegatedPlanTest {
    @get:Rule val restart = AppRestart()
    private val family = SignedInFamily(paid = true)

    @After
    fun stopServer() = family.server.stop()

    @Test
    fun aPlanSharedWithTheUserBecomesTheirsOnTheServersNoticeAndIsResetOnLogout() {
        // Bea, on the free plan, is at home
        logIn("600000002")
        val premium = DependencyContainer.premiumManager
        waitFor { premium.isLoggedIn }
        Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup()
        assertEquals(PremiumState.Kind.FREEMIUM, premium.getPremiumKind())

        // Ana shares her plan with Bea from her own phone, and the server tells Bea's
        family.sharePlanWith("600000002")
        waitFor { premium.getPremiumKind() == PremiumState.Kind.PREMIUM_2 }
        assertEquals(PremiumState.Kind.FREEMIUM, premium.premiumState.value!!.selfPremiumState.kind)

        // she logs out as the logout dialog does: the plan goes with the session
        assertEquals(false, family.answer<Boolean> { DependencyContainer.logoutUseCase().logout(it, false, false) })
        waitFor { premium.getPremiumKind() == PremiumState.Kind.FREEMIUM && !premium.isLoggedIn }
    }
}
