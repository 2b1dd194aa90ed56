/*
 * Drives the billing manager through the test billing client and a stub server that validates
 * purchases, after the app's own sign-in. The first test adds a store purchase and shows it counts
 * only once the server knows its token. Before that it stays unacknowledged and the user stays
 * free; afterwards it is acknowledged and the premium kind follows. The second test reaches the
 * same end through the home screen leaving the foreground and returning. Each check waits with
 * waitFor, since the results arrive later.
 */
package app.billing

import app.analytics.DependencyContainer
import app.stub.server.StubServer
import app.ui.screens.signIn
import app.ui.screens.waitFor
import com.prinora.domain.entity.PremiumState
import com.prinora.domain.entity.SubscriptionBillingId
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import com.prinora.fami.noThreadDies
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.robolectric.Robolectric
import com.android.billingclient.api.BillingClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillingManagerImplTest {
    @get:Rule val restart = AppRestart()
    /**
     * Points every setting named in AppLauncher.SERVER_SETTINGS at this stub, so the app's server
     * calls reach it.
     */
    private val server = StubServer().start().also { s -> AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, s.baseUrl) } }

    @After
    fun stopServer() = server.stop()

    /**
     * Reads the store's own record of the sku, so acknowledgement is checked where the store keeps
     * it; single fails unless there is exactly one such purchase.
     */
    private fun storeRecord(sku: String) = DependencyContainer.billingManager.billingClient!!
        .queryPurchases(BillingClient.SkuType.SUBS).purchasesList.single { it.sku == sku }

    /**
     * After login the manager connects and lists the plans; with no purchase the user stays free. A purchase the server
     * can't validate is not acknowledged; once the server accepts it, it is acknowledged and the plan becomes the user's.
     */
    @Test
    fun purchaseCountsOnlyOnceValidatedAndAcknowledged() {
        signIn(server)
        val billing = DependencyContainer.billingManager
        waitFor { billing.state == BillingManagerImpl.ConnectionState.ONLINE && billing.subscriptionBillings.value != null }
        assertEquals(6, billing.subscriptionBillings.value!!.size)
        assertEquals(emptyList<SubscriptionBillingId>(), billing.subscriptionBillingIds.value)
        assertEquals(PremiumState.Kind.FREEMIUM, DependencyContainer.premiumManager.getPremiumKind())

        val sku = SubscriptionBillingId.SKU_FAMI_MONTH_2
        val purchase = billing.billingClient!!.addPurchase(sku)
        // Makes the manager look at the store's purchases again; isValidating going back to false
        // marks the end of the validation that follows.
        billing.queryCachedPurchases()
        waitFor { billing.isValidating.value == false }
        // The server does not know the token yet, so validation fails and nothing is acknowledged.
        assertFalse(storeRecord(sku).isAcknowledged)
        assertEquals(PremiumState.Kind.FREEMIUM, DependencyContainer.premiumManager.getPremiumKind())

        // Makes the token known to the stub server, so the next validation succeeds.
        server.recordPlayPurchase(purchase.purchaseToken, sku)
        billing.queryCachedPurchases()
        waitFor { storeRecord(sku).isAcknowledged && DependencyContainer.premiumManager.getPremiumKind() == PremiumState.Kind.PREMIUM_2 }
        // One more query after acknowledgement; the id list is then expected to hold exactly the
        // bought plan.
        billing.queryCachedPurchases()
        assertEquals(listOf(SubscriptionBillingId(sku)), billing.subscriptionBillingIds.value)
    }

    /** A purchase the store holds is validated with the server and acknowledged when the app comes back to the foreground; no thread dies. */
    @Test
    fun purchaseIsValidatedWhenTheAppComesBackToTheForeground() = noThreadDies {
        signIn(server)
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup()
        val billing = DependencyContainer.billingManager
        waitFor { billing.state == BillingManagerImpl.ConnectionState.ONLINE && billing.subscriptionBillings.value != null }
        val sku = SubscriptionBillingId.SKU_FAMI_MONTH_2
        val token = billing.billingClient!!.addPurchase(sku).purchaseToken
        server.recordPlayPurchase(token, sku)
        // Stopping the only activity sends the app to the background; the wait makes sure the
        // foreground tracker saw that before the screen returns.
        home.pause().stop()
        waitFor { !app.externalevents.ForegroundTracker.instance!!.inForeground }
        // This return to the foreground is the only trigger here, since this test never calls
        // queryCachedPurchases.
        home.start().resume()
        // A lambda, so each waitFor round queries the store afresh.
        val held = { billing.billingClient!!.queryPurchases(BillingClient.SkuType.SUBS).purchasesList.single { it.purchaseToken == token } }
        waitFor { held().isAcknowledged && DependencyContainer.premiumManager.getPremiumKind() == PremiumState.Kind.PREMIUM_2 }
    }
}
