/*
 * Lets the user view and edit their profile: avatar, name, email, phone number and password. A
 * ProfileAvatarPresenter drives the screen. On each resume it reloads the local user, and the
 * presenter calls back into showUser, showProfileDetails, setProfileImageDrawable and
 * showEditControls. Click handlers forward edits to screens on the hosting activity, logging a
 * tracker event first where one applies. Every view field is bound in findOutViews during initView
 * and must not be touched before that.
 */
package app.ui.screens

import app.navigation.view.MeetingMapView
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import app.analytics.DependencyContainer
import app.core.Tracker
import app.presenter.AllPresenter
import app.presenter.ProfileAvatarPresenter
import app.presenter.UserLoadedHandler2
import app.usecase.ChangeAvatarUseCase
import app.image.dimen.getDimension as dimension
import app.image.dimen.getDimensionPixelSize as dimensionPixelSize
import com.prinora.domain.entity.User
import com.prinora.fami.R
import com.prinora.maps.component.AvatarImageView
import com.prinora.maps.navigator.HomeNavigatorImpl
import com.prinora.maps.view.contract.ProfileTabView
import unnamed.SourceSelectLambda
import app.ui.screens.BaseLayoutFragment
import app.util.b1

class EditProfileTabFragment : BaseLayoutFragment<AllPresenter>(), ProfileTabView {

    private val layoutId = R.layout.view_edit_profile_tab

    // region views
    lateinit var mBtnProfile: Button
    lateinit var mScProfileTabRoot: ScrollView
    lateinit var mClUserInfoEdition: LinearLayout
    lateinit var mIvProfile: AvatarImageView
    lateinit var mTvEditName: TextView
    lateinit var mTvEditEmail: TextView
    lateinit var mTvEditPhoneNumber: TextView
    lateinit var mTvEditPassword: TextView
    lateinit var mIbtnBackArrow: AppCompatImageButton
    //endregion

    override fun getViewName(): String = "ProfileTabView"

    override fun getLayoutId() = layoutId

    override fun initView(view: View) {
        findOutViews(view)
    }

    /**
     * The click handlers cast presenter and navigator on every click, not once. If the hosting
     * activity is not a MeetingMapView, clicking fails with ClassCastException.
     */
    override fun onViewPaused() {
        // Opens the image source picker with two choices, built with indexes 0 and 1, and both
        // hand their result to the same presenter.
        mBtnProfile.setOnClickListener {
            val profilePresenter = presenter as ProfileAvatarPresenter
            (profilePresenter.navigator as MeetingMapView).showImageSourceDialog(
                R.string.login_label_select_profile_picture,
                SourceSelectLambda(0, profilePresenter),
                SourceSelectLambda(1, profilePresenter))
        }
        mTvEditName.setOnClickListener {
            val profilePresenter = presenter as ProfileAvatarPresenter
            // Name edits are logged with trackEvent and a true flag, while email and password
            // edits use track. The name screen is reached through showEditName, which also needs
            // the navigator to be a HomeNavigatorImpl.
            profilePresenter.tracker.trackEvent(Tracker.LogLevel.EDIT_NAME, true)
            (profilePresenter.navigator as MeetingMapView).showEditName()
        }
        mTvEditEmail.setOnClickListener {
            val profilePresenter = presenter as ProfileAvatarPresenter
            profilePresenter.tracker.track(Tracker.LogLevel.EDIT_EMAIL)
            (profilePresenter.navigator as MeetingMapView).showChangeEmail()
        }
        mTvEditPassword.setOnClickListener {
            val profilePresenter = presenter as ProfileAvatarPresenter
            profilePresenter.tracker.track(Tracker.LogLevel.EDIT_PASSWORD)
            (profilePresenter.navigator as MeetingMapView).showChangePassword()
        }
        // Going back needs only the presenter, not a MeetingMapView navigator.
        mIbtnBackArrow.setOnClickListener {
            (presenter as ProfileAvatarPresenter).goBack()
        }
    }

    /**
     * The hosting activity must implement MeetingMapView, or the cast fails when the presenter is
     * created.
     */
    override fun createPresenter(): AllPresenter {
        val container = DependencyContainer

        val navigator = activity as MeetingMapView
        val localUserUseCase = container.localUserUseCase

        // The avatar use case is registered with the container before the presenter receives it,
        // while the local user use case is the container's shared instance.
        val change = ChangeAvatarUseCase(container.environment)

        container.registerUseCase(change)

        return ProfileAvatarPresenter(this, navigator,
            localUserUseCase,
            change,
            container.createNotifier())
    }

    override fun onResume() {
        super.onResume()

        val profilePresenter = presenter as ProfileAvatarPresenter
        // The user is reloaded on every resume, so the shown details follow the stored user each
        // time the screen comes back. The loaded result reaches the presenter through
        // UserLoadedHandler2.
        profilePresenter.userUseCase.execute(UserLoadedHandler2(profilePresenter))
        profilePresenter.job.b1()
    }

    override fun showUser(user: User) {
        // The avatar size is the dimension passed through toInt, which drops any fraction; for
        // example, 95.7 becomes 95.
        mIvProfile.bindAvatar(user, size = dimension(R.dimen.pt_profile_size).toInt(),
            letterColor = R.color.avatarless_letter)
    }

    override fun setProfileImageDrawable(drawable: Drawable) {
        mIvProfile.setImageDrawable(drawable)

    }

    /**
     * Reports the same dimension resource that showUser uses, but through the pixel-size helper,
     * so the presenter can size images for this view.
     */
    override fun getProfileImageSize(): Int = dimensionPixelSize(R.dimen.pt_profile_size)

    override fun showProfileDetails(name: String, msisdn: String, email: String, password: String) {
        mTvEditName.text = name
        mTvEditPhoneNumber.text = msisdn
        mTvEditEmail.text = email
        mTvEditPassword.text = password
    }

    override fun showEditControls() {
        mBtnProfile.visibility = View.VISIBLE
        mClUserInfoEdition.visibility = View.VISIBLE
        context?.let {
            // The cast assumes the scroll view sits in a FrameLayout. Assigning layoutParams again
            // makes the zero bottom margin take effect. Nothing changes while the fragment has no
            // context.
            val params = mScProfileTabRoot.layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = 0
            mScProfileTabRoot.layoutParams = params
        }
    }

    private fun findOutViews(view: View) {
        mBtnProfile = view.findViewById(R.id.btnProfile)
        mIvProfile = view.findViewById(R.id.ivProfile)
        mScProfileTabRoot = view.findViewById(R.id.scProfileTabRoot)
        mClUserInfoEdition = view.findViewById(R.id.clUserInfoEdition)
        mTvEditName = view.findViewById(R.id.tvEditName)
        mTvEditEmail = view.findViewById(R.id.tvEditEmail)
        mTvEditPhoneNumber = view.findViewById(R.id.tvEditPhoneNumber)
        mTvEditPassword = view.findViewById(R.id.tvEditPassword)
        mIbtnBackArrow = view.findViewById(R.id.ibtnBackArrow)
    }
}

/** The home screen, the only one that opens this screen, shows the name editor. */
private fun MeetingMapView.showEditName() = (this as HomeNavigatorImpl).showChangeName()
