package app.billing

import android.app.Activity
import android.os.Looper
import app.analytics.DependencyContainer
import app.api.query.DisableDeviceMutation
import app.ui.screens.logIn
import app.ui.screens.waitFor
import com.prinora.domain.entity.PremiumState.Kind
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * While the app runs the plan follows the server without any push: checked again an hour after a good check,
 * retried with a doubling wait of at most ten minutes after a failed one, and reset when the server disables the device.
 */
@RunWith(RobolectricTestRunner::class)
class PremiumRefreshTest {
    @get:Rule val restart = AppRestart()
    private val family = SignedInFamily(paid = true)

    @After
    fun stopServer() = family.server.stop()

    /** Lets [minutes] pass on the main looper's clock in small steps, so that the server's answers land in between. */
    private fun runFor(minutes: Long) = repeat((minutes * 12).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        Thread.sleep(10)
    }

    @Test
    fun aPlanSharedWithoutAPushArrivesWithTheHourlyCheckAfterRetriesAndGoesWithTheDisabledDevice() {
        val premium = DependencyContainer.premiumManager
        val atStart = premium.premiumState.value
        logIn("600000002")
        // the check on login, and the one after the store's purchases are sent to the server
        waitFor { premium.premiumState.value !== atStart && DependencyContainer.billingManager.state == BillingManagerImpl.ConnectionState.ONLINE }
        // Bea's phone goes to the background, where its notifications are not heard, and it has no push token
        Robolectric.buildActivity(Activity::class.java).setup().pause()
        runFor(1)
        assertEquals(Kind.FREEMIUM, premium.getPremiumKind())

        // Ana shares her plan with Bea; nothing reaches Bea's phone, and nothing changes before the hour
        family.sharePlanWith("600000002")
        runFor(58)
        assertEquals(Kind.FREEMIUM, premium.getPremiumKind())

        // the server is down at the hour's check and for 40 minutes of retries, 1 s, 2 s, 4 s ... apart, then ten minutes
        family.server.stop()
        runFor(41)
        assertEquals(Kind.FREEMIUM, premium.getPremiumKind())

        // back up, the retries are minutes apart, and no more than ten
        family.server.start().also { s -> AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, s.baseUrl) } }
        runFor(1)
        assertEquals(Kind.FREEMIUM, premium.getPremiumKind())
        runFor(11)
        assertEquals(Kind.PREMIUM_2, premium.getPremiumKind())

        // the server disables the device (as a logout's check does); the next check meets it and the plan goes
        family.send(DisableDeviceMutation())
        runFor(61)
        assertEquals(Kind.FREEMIUM, premium.getPremiumKind())
        assertFalse(premium.isLoggedIn)
    }
}
