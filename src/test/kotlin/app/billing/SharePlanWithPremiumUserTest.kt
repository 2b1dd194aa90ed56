/*
 * Drives the profile tab's plan screen to share the signed-in user's plan with a member who
 * already holds a plan of her own. The test expects the refusal dialog, and expects no sharing in
 * the server's account or in the app's premium state. During setup the test signs in as the member
 * to buy her plan, then logs the main user back in and stores the member among the contacts.
 */
package app.billing

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.db.migration.AppPreferences
import app.ui.screens.views
import app.ui.screens.waitFor
import com.prinora.data.network.query.TokenAuthMutation
import com.prinora.data.network.query.entity.Phone
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.User
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Sharing a plan with a family member who already has one of their own is refused with its message. */
@RunWith(RobolectricTestRunner::class)
class SharePlanWithPremiumUserTest {
    @get:Rule val restart = AppRestart()
    private val family = SignedInFamily(paid = true)

    @After
    fun stopServer() = family.server.stop()

    @Test
    fun aMemberWhoAlreadyHasAPlanIsRefused() {
        // Bea bought a plan of her own on her phone
        val bea = family.send(TokenAuthMutation(TokenAuthMutation.Variables(Phone("600000002", "ES"), "secret1"))) as MyUser
        // With Bea's tokens stored, the purchase notified next is sent in her session.
        AppPreferences(RuntimeEnvironment.getApplication()).apply { setSessionToken(bea.token); setRefreshToken(bea.refreshToken) }
        family.buy("play-2")
        // Restores the main user's session and, because the family is paid, waits until the app
        // reports a plan other than free.
        family.logIn()
        // The server's answer to the contact sync is saved off the main thread, so that the member
        // can be picked in the people list.
        val synced = family.answer<List<User>> { DependencyContainer.userService.syncContacts(listOf(User("", "+34600000002", "")), it) } as List<*>
        Thread { DependencyContainer.userService.saveContacts(synced.filterIsInstance<User>()) }.apply { start(); join() }

        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java).setup().get()
        home.findViewById<View>(R.id.ivProfile).performClick()
        waitFor { home.findViewById<View>(R.id.llSubscriptionType) != null }
        home.findViewById<View>(R.id.llSubscriptionType).performClick()
        // Searches only the attached children, so rows not laid out yet are missed, which is why
        // every lookup is preceded by a wait.
        fun RecyclerView.rowWith(text: String) = (0 until childCount).map { getChildAt(it) }
            .firstOrNull { row -> views(row).any { it is TextView && it.text.toString() == text } }
        val addRow = home.getString(R.string.subscription_new_member_btn)
        waitFor { home.findViewById<RecyclerView>(R.id.rvMembers)?.rowWith(addRow) != null }
        home.findViewById<RecyclerView>(R.id.rvMembers).rowWith(addRow)!!.performClick()
        waitFor { home.findViewById<RecyclerView>(R.id.rvPeople)?.rowWith("U600000002") != null }
        home.findViewById<RecyclerView>(R.id.rvPeople).rowWith("U600000002")!!.performClick()
        home.findViewById<View>(R.id.btnAdd).performClick()

        val message = home.getString(R.string.dialog_invited_user_already_premium)
        // Waits until the latest dialog has a TextView whose text is exactly the refusal message.
        waitFor { ShadowDialog.getLatestDialog()?.let { d -> views(d.window!!.decorView).any { it is TextView && it.text.toString() == message } } == true }
        // Each delegation entry is a list, and every list must be empty, so the server recorded no
        // share.
        assertTrue(family.server.accounts.getValue(family.me.id!!).delegations.values.all { it.isEmpty() })
        assertEquals(0, DependencyContainer.premiumManager.premiumState.value!!.delegatedUserIds.size)
    }
}
