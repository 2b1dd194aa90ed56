/*
 * Buys the second tier through the billing client, checks the days left on the plan screen, and
 * shares the plan with the other member from the profile tab before removing her. The purchase is
 * recorded on StubServer and read again through queryCachedPurchases, so the premium manager
 * reaches PREMIUM_2. The member is synced into the contacts so that the people list offers her.
 * Every UI step waits on views because the screens fill in asynchronously.
 */
package app.billing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.ui.screens.logIn
import app.ui.screens.seenWalkthrough
import app.ui.screens.waitFor
import com.prinora.domain.entity.PremiumState
import com.prinora.domain.entity.SubscriptionBillingId
import com.prinora.domain.entity.User
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A plan bought in the store is managed from the profile tab: days left, and a member to share it with and to remove. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionManagementTest {
    @get:Rule val restart = AppRestart()

    /**
     * Starts on the free plan, so the plan comes only from the purchase made in this test.
     */
    private val signedIn = SignedInFamily(paid = false)

    @After
    fun stopServer() = signedIn.server.stop()

    /**
     * Depth-first search of the view tree for the first TextView with exactly this text; returns
     * null when none matches.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun paidPlanShowsDaysLeftAndIsSharedWithAFamilyMember() {
        logIn("600000001", "secret1")
        val billing = DependencyContainer.billingManager
        // Waits until billing is online before it uses the billing client.
        waitFor { billing.state == BillingManagerImpl.ConnectionState.ONLINE }
        val purchase = billing.billingClient!!.addPurchase(SubscriptionBillingId.SKU_FAMI_MONTH_2)
        // The purchase is also recorded on the stub server under the same token and SKU, so the
        // server can verify it when queryCachedPurchases sends it.
        signedIn.server.recordPlayPurchase(purchase.purchaseToken, purchase.sku)
        billing.queryCachedPurchases()
        waitFor { DependencyContainer.premiumManager.getPremiumKind() == PremiumState.Kind.PREMIUM_2 }

        // the agenda sync (SyncAgendaContactsUseCase) finds the family member among the phone's contacts and keeps what the server answers
        val synced = signedIn.answer<List<User>> { DependencyContainer.userService.syncContacts(listOf(User("", "+34600000002", "")), it) } as List<*>
        Thread { DependencyContainer.userService.saveContacts(synced.filterIsInstance<User>()) }.apply { start(); join() }

        seenWalkthrough()
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup().get()
        fun openPlan() {
            home.findViewById<View>(R.id.ivProfile).performClick()
            waitFor { home.findViewById<View>(R.id.llSubscriptionType) != null }
            home.findViewById<View>(R.id.llSubscriptionType).performClick()
        }
        openPlan()
        waitFor { home.findViewById<TextView>(R.id.tvRemainingDays)?.visibility == View.VISIBLE }
        assertEquals("30 days left", home.findViewById<TextView>(R.id.tvRemainingDays).text.toString())

        fun RecyclerView.rowWith(text: String) = (0 until childCount).map { getChildAt(it) }.firstOrNull { it.withText(text) != null }
        val addRow = home.getString(R.string.subscription_new_member_btn)
        waitFor { home.findViewById<RecyclerView>(R.id.rvMembers).rowWith(addRow) != null }
        home.findViewById<RecyclerView>(R.id.rvMembers).rowWith(addRow)!!.performClick()
        waitFor { home.findViewById<RecyclerView>(R.id.rvPeople)?.rowWith("U600000002") != null }
        home.findViewById<RecyclerView>(R.id.rvPeople).rowWith("U600000002")!!.performClick()
        home.findViewById<View>(R.id.btnAdd).performClick()
        // The share is complete once the premium state lists exactly one delegated user.
        waitFor { DependencyContainer.premiumManager.premiumState.value!!.delegatedUserIds.size == 1 }

        // she is listed as invited, with no error; the plan's screen opened again lists her, and removing her ends the sharing
        val ok = home.getString(R.string.common_ok)
        // Either a dialog naming the member or any toast ends the wait; a toast is the error case
        // that is asserted against next.
        waitFor { ShadowDialog.getLatestDialog()?.window?.decorView?.withText("U600000002") != null || ShadowToast.getLatestToast() != null }
        assertNull(ShadowToast.getLatestToast())
        ShadowDialog.getLatestDialog().window!!.decorView.withText(ok)!!.performClick()
        // Back, then the map tab, then openPlan reopens the plan screen with the same steps as the
        // first time.
        home.onBackPressed()
        home.findViewById<View>(R.id.ivMap).performClick()
        openPlan()
        // Kept as a lambda so that each lookup finds the current RecyclerView after the screen is
        // reopened.
        val members = { home.findViewById<RecyclerView>(R.id.rvMembers) }
        waitFor { members()?.rowWith("U600000002") != null }
        // Tapping tvDelete in her row brings up a dialog, which the next line answers with OK.
        members().rowWith("U600000002")!!.findViewById<View>(R.id.tvDelete).performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.withText(ok)!!.performClick()
        // Finishes only when the server holds no delegations and her row has left the members
        // list.
        waitFor { signedIn.server.accounts.getValue(signedIn.me.id!!).delegations.values.all { it.isEmpty() } && members().rowWith("U600000002") == null }
    }
}
