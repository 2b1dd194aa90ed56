/*
 * Starts a stub server, points each of the app's server settings at it, signs in, and waits for
 * the billing manager's subscription plans. The safe-zone limit check runs on home with a callback
 * that shows its dialog. The activity this starts becomes the paywall, from which the plans, the
 * second plan and its monthly purchase are reached. The store ends the purchase with no
 * subscription, so the user stays FREEMIUM.
 */
package app.ui.screens

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.stub.server.StubServer
import app.utils.showDialog
import com.android.billingclient.api.BillingClient
import com.prinora.domain.entity.PremiumState
import com.prinora.fami.AppLauncher
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.FragmentsNavigatorImpl
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A free user reaching a plan limit: the paywall, the plans and a purchase flow that the store ends unpaid. */
@RunWith(RobolectricTestRunner::class)
class PaywallTest {
    @get:Rule val restart = AppRestart()
    /**
     * The properties are set while the test object is built, before any screen reads them.
     */
    private val server = StubServer().start().also { s -> AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, s.baseUrl) } }

    @After
    fun tearDown() = server.stop()

    @Test
    fun safeZoneLimitLeadsToThePlansAndAnUnpaidPurchase() {
        signIn(server)
        val billing = DependencyContainer.billingManager
        waitFor { billing.subscriptionBillings.value != null }
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup().get()
        DependencyContainer.settings.checkSafeZoneLimit { it.showDialog(home) }
        // Robolectric does not launch a started activity, so the recorded intent is built into the
        // paywall here.
        val paywall = Robolectric.buildActivity(FragmentsNavigatorImpl::class.java, shadowOf(home).nextStartedActivity).setup().get()
        waitFor { paywall.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == paywall.getString(R.string.no_premium_warning_title) }

        paywall.findViewById<View>(R.id.btnGoPremium).performClick()
        lateinit var list: RecyclerView
        // A holder at adapter position 1 means the second plan is bound; the list is kept for
        // reading it.
        waitFor { paywall.findViewById<RecyclerView>(R.id.list)?.also { list = it }?.findViewHolderForAdapterPosition(1) != null }
        val plan2 = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("2 safe places", plan2.findViewById<TextView>(R.id.tvDescription3).text.toString())
        assertEquals("$4.99 / month", plan2.findViewById<TextView>(R.id.tvPriceMonth).text.toString())

        plan2.findViewById<View>(R.id.btnSelect).performClick()
        waitFor { paywall.findViewById<TextView>(R.id.tvMonthlyPrice)?.text?.toString() == "$4.99 / month" }
        paywall.findViewById<View>(R.id.btnPurchaseMonthly).performClick()
        waitFor { true }
        // No subscription purchase is recorded by the billing client after the flow.
        assertTrue(billing.billingClient!!.queryPurchases(BillingClient.SkuType.SUBS).purchasesList.isEmpty())
        assertEquals(PremiumState.Kind.FREEMIUM, DependencyContainer.premiumManager.getPremiumKind())
    }
}
