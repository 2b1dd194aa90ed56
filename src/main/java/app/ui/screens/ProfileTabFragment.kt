/*
 * Profile tab screen that shows the user's name, number and avatar and turns taps on its rows into
 * presenter actions. onStartHook wires every click through one ClickHandler class, whose integer
 * index picks the action. Callbacks such as onUserLoaded and onRefresh write presenter results
 * back into the views. The premium flag in premiumLiveData drives both the subscription labels and
 * the subscription row's destination, and the binding must exist before onStartHook attaches
 * listeners to it.
 */
package app.ui.screens

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.prinora.domain.entity.User
import com.prinora.fami.R
import app.binding.ViewProfileTabBinding
import app.presenter.ProfileTabPresenter
import app.presenter.FacebookLoginCallback
import app.externalevents.WalkthroughInjector
import app.dialog.LogoutDialog
import app.core.Tracker
import app.image.dimen.getDimensionPixelSize2
import app.image.dimen.getString2
import app.navigation.view.MeetingMapView
import com.prinora.maps.navigator.HomeNavigatorImpl
import app.util.newSubscriptionsListView
import app.util.showFragment

class ProfileTabFragment : BaseBindingFragment<UserActionsCallback, MeetingMapView, ProfileTabPresenter, ViewProfileTabBinding>(), UserActionsCallback {
    override val logTag = "ProfileTabView"
    /**
     * The JVM getter name tabPresenter keeps this property's generated getter from clashing with
     * the getPresenter override below.
     */
    @get:JvmName("tabPresenter")
    val presenter: ProfileTabPresenter by viewModels()
    override fun getPresenter() = presenter

    override fun onUserInfoEdited(name: String, msisdn: String) {
        binding.tvName.text = name
        binding.tvUserMsisdn.text = msisdn
    }

    override fun onUserLoaded(user: User) {
        binding.ivProfile.bindAvatar(user, avatarSize = getDimensionPixelSize2(R.dimen.pt_profile_size), letterColor = R.color.avatarless_letter)
    }

    /**
     * The hidden avatar tap counter in ClickHandler calls this, so the debug text view becomes
     * visible only once a message arrives.
     */
    override fun onMessageReceived(message: String) {
        binding.tvDebugVersion.text = message
        binding.tvDebugVersion.visibility = View.VISIBLE
    }


    /**
     * Shows the row in its connected state and stops it taking clicks, so the connect branch of
     * ClickHandler can no longer be reached from it.
     */
    override fun onRefresh() {
        binding.tvFacebook.text = getString2(R.string.profile_facebook_connected)
        binding.ivFacebookConnected.visibility = View.VISIBLE
        binding.tvFacebook.isClickable = false
        binding.tvFacebook.isFocusable = false
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewProfileTabBinding =
            ViewProfileTabBinding.inflate(inflater, container, false)

    /**
     * The subscription row is shown on every bind, and the premiumLiveData observer later picks
     * its free or premium label.
     */
    override fun onBindView(view: View) {
        binding.llSubscriptionType.visibility = View.VISIBLE
    }

    /**
     * Each number here must match a branch of ClickHandler's when; a wrong number runs another
     * row's action.
     */
    override fun onStartHook() {
        binding.apply {
            btnEditProfile.setOnClickListener(ClickHandler(0, this@ProfileTabFragment))
            btnInviteMoreFriends.setOnClickListener(ClickHandler(1, this@ProfileTabFragment))
            tvLogout.setOnClickListener(ClickHandler(2, this@ProfileTabFragment))
            tvAbout.setOnClickListener(ClickHandler(3, this@ProfileTabFragment))
            tvFacebook.setOnClickListener(ClickHandler(4, this@ProfileTabFragment))
            tvWalkthrough.setOnClickListener(ClickHandler(5, this@ProfileTabFragment))
            ivProfile.setOnClickListener(ClickHandler(6, this@ProfileTabFragment))
            llSubscriptionType.setOnClickListener(ClickHandler(7, this@ProfileTabFragment))
        }
        // A true value shows only the premium label, and false shows only the free one.
        presenter.premiumLiveData
                .observeLiveData2 {
                    binding.apply {
                        this.tvSubscriptionFree.visibility = if (!it) View.VISIBLE else View.GONE
                        this.tvSubscriptionPremium.visibility = if (it) View.VISIBLE else View.GONE
                    }

                }
    }

    /**
     * The fragment is held as Any and cast back in each branch to reach the presenter; an index
     * outside 0 to 7 does nothing.
     */
    private class ClickHandler(private val index: Int, private val fragment: Any) : View.OnClickListener {
        override fun onClick(v: View) {
            when (index) {
                0 -> (fragment as ProfileTabFragment).presenter.navigator!!.showEditProfile()
                1 -> {
                    (fragment as ProfileTabFragment).presenter.apply {
                        shareHelper.shareText(navigator!!.getStringRes(R.string.share_generic_message_default))
                    }
                }
                2 -> (fragment as ProfileTabFragment).presenter.apply {
                    logger.logEvent(Tracker.Companion.LOGOUT_CLICKED)
                    LogoutDialog(navigator!!).show()
                }
                3 -> (fragment as ProfileTabFragment).presenter.apply {
                    logger.logEvent(Tracker.Companion.ABOUT_CLICKED)
                    navigator!!.showAbout()
                }
                4 -> (fragment as ProfileTabFragment).presenter.apply {
                    logger.logEvent(Tracker.Companion.FACEBOOK_CONNECT_CLICKED)
                    facebookLoginHelper.connectFacebook(activity, FacebookLoginCallback(this))
                }
                5 -> (fragment as ProfileTabFragment).presenter.apply {
                    logger.logEvent(Tracker.Companion.WALKTHROUGH_CLICKED)
                    // Reset every walkthrough step so it is shown again from the start
                    WalkthroughInjector.instance!!.apply {
                        settings.putBoolean("first_step", false)
                        settings.putBoolean("second_step", false)
                        settings.putBoolean("third_step", false)
                        settings.putBoolean("live_step", false)
                    }
                    // This runs after the step flags are cleared, so showWalkthrough sees every
                    // step as unseen; it requires the navigator to be a HomeNavigatorImpl.
                    WalkthroughInjector.instance!!.showWalkthrough(navigator as HomeNavigatorImpl)
                }
                6 -> (fragment as ProfileTabFragment).presenter.apply {
                    // Each avatar tap raises the presenter's selectedIndex, and once it exceeds 15
                    // every further tap shows the fixed build text.
                    selectedIndex++
                    if (selectedIndex > 15) (view as UserActionsCallback).onMessageReceived("1.1.0 (50) 18e12b038de7ea9364d1f9d51aeec4ae204a4aec")
                }
                7 -> (fragment as ProfileTabFragment).presenter.apply {
                    // Premium users open SubscriptionManagementFragment. Anyone else, including
                    // when the live data holds no value yet, is logged and sent to the
                    // subscription list.
                    if (premiumLiveData.value == true) {
                        navigator!!.showFragment(SubscriptionManagementFragment())
                    } else {
                        logger.logEvent(Tracker.Companion.SUBSCRIPTION_CLICKED)
                        navigator!!.showFragment(navigator!!.newSubscriptionsListView())
                    }
                }
            }
        }
    }
}
