/*
 * Logs in a free-plan family, opens home on the people tab, taps the create-group button and then
 * the invite-friends entry of the dialog that follows. The next activity started must be a chooser
 * wrapping an ACTION_SEND intent whose text is the default share message string.
 */
package app.people

import android.content.Intent
import android.view.View
import app.billing.SignedInFamily
import app.ui.screens.waitFor
import com.prinora.fami.AppRestart
import com.prinora.fami.R
import com.prinora.maps.component.BottomNavBar
import com.prinora.maps.navigator.HomeNavigatorImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** From the people tab the user invites friends: the share sheet offers the invite message. */
@RunWith(RobolectricTestRunner::class)
class InviteTest {
    @get:Rule val restart = AppRestart()
    private val family = SignedInFamily(paid = false)
    /**
     * A getter, so the application is read again at each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stopServer() = family.server.stop()

    @Test
    fun inviteFriendsOffersTheInviteMessageToShare() {
        family.logIn()
        val home = Robolectric.buildActivity(HomeNavigatorImpl::class.java,
            Intent(app, HomeNavigatorImpl::class.java).putExtra("tab_section", BottomNavBar.NavButton.PEOPLE)).setup().get()
        // This waitFor polls until the button exists, so the click below finds it.
        waitFor { home.findViewById<View>(R.id.btnCreateGroup) != null }
        home.findViewById<View>(R.id.btnCreateGroup).performClick()
        // getLatestDialog gives the last dialog shown, which must be the one the create-group tap
        // opened; if no dialog was shown, this line throws.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llInviteFriends).performClick()

        // nextStartedActivity removes the intent it returns, so a second read would give the next
        // one.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the share intent as its EXTRA_INTENT, the way Intent.createChooser
        // builds it.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(app.getString(R.string.share_generic_message_default), share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
