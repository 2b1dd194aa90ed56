/*
 * Lets the user choose and preview a profile picture, while a ProfilePicturePresenter holds the
 * chosen image's Uri and decoded data. When the activity is created, the fragment decodes any Uri
 * saved in the instance state or already held by the presenter into the avatar. If there is no
 * Uri, it fetches the local user instead. Lifecycle methods hand the presenter to the hosting
 * CountryView's listeners on resume, clear the next listener on pause and pass the presenter to
 * the never-ask-again listener when the view is torn down. The profile button opens an
 * image-source chooser.
 */
package app.ui.screens

import app.navigation.view.CountryView
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import app.analytics.DependencyContainer
import app.image.dimen.getDimension2
import app.image.dimen.getDimensionPixelSize2
import app.nav.state.ProfileView
import app.presenter.BasePresenter
import app.presenter.MyUserProfileHandler
import app.presenter.ProfilePictureCallback
import app.presenter.ProfilePicturePresenter
import app.usecase.RegisterUseCase
import app.util.getUri
import app.util.putUri
import com.prinora.domain.entity.User
import com.prinora.fami.R
import com.prinora.maps.component.AvatarImageView
import unnamed.SourceSelectLambdaAlt

class ProfilePictureFragment : BaseLayoutFragment<ProfilePicturePresenter>(), ProfileView {

    override fun getLayoutId() = R.layout.view_profile_picture
    private lateinit var avatarView: AvatarImageView
    private lateinit var profileButton: Button

    override fun initView(view: View) {
        avatarView = view.findViewById(R.id.ivProfile)
        profileButton = view.findViewById(R.id.btnProfile)
    }

    override fun createPresenter(): ProfilePicturePresenter {
        // The hosting activity must implement CountryView, or this cast throws
        // ClassCastException when the presenter is created.
        val navigator = activity as CountryView
        val profileAvatarHelper = DependencyContainer.createNotifier()
        val server = DependencyContainer.eventBus
        val environment = DependencyContainer.userService
        val defaultNotifier = DependencyContainer.timeFormatter
        val notifier = DependencyContainer.externalEventsHub
        // Built fresh for each presenter and handed to bindUseCase through also, which returns the
        // same instance.
        val registerUseCase = RegisterUseCase(server, environment, defaultNotifier, notifier).also(DependencyContainer::bindUseCase)
        val localUserUseCase = DependencyContainer.localUserUseCase()
        return ProfilePicturePresenter(this, navigator, profileAvatarHelper, registerUseCase, localUserUseCase,
            DependencyContainer.getAllRemoteRelationshipsUseCase())
    }

    override fun getViewName() = "ProfilePictureView"

    override fun onViewPaused() {
        profileButton.setOnClickListener {
            val presenter = getPresenter()
            // Two choices are offered, each a SourceSelectLambdaAlt over the same presenter,
            // differing only in the first argument.
            presenter.navigator.showImageSourceDialog(
                R.string.login_label_select_profile_picture,
                SourceSelectLambdaAlt(0, presenter),
                SourceSelectLambdaAlt(1, presenter)
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val presenter = getPresenter()
        var avatarUri: Uri? = presenter.avatarUri
        // A Uri restored from saved state replaces the presenter's own, so after recreation the
        // pending pick wins over whatever the new presenter held.
        savedInstanceState?.getUri("state_pending_avatar_result")?.let {
            presenter.avatarUri = it
            avatarUri = it
        }

        val uri = avatarUri
        if (uri != null) {
            // Decodes into the presenter's avatarData at the size from getAvatarSize and reports
            // back through ProfilePictureCallback.
            presenter.profileAvatarHelper.decodeAvatarImages(
                uri,
                presenter.avatarData,
                presenter.view.getAvatarSize(),
                ProfilePictureCallback(presenter)
            )
        } else {
            // With no image chosen yet, the stored local user is loaded asynchronously and handed
            // to MyUserProfileHandler.
            presenter.localUserUseCase.fetchUserAsync(
                MyUserProfileHandler(presenter)
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val avatarUri = getPresenter().avatarUri
        // Passes the Uri, which may be null, under the same key that onActivityCreated reads back.
        outState.putUri("state_pending_avatar_result", avatarUri)
    }

    override fun onResume() {
        super.onResume()
        val presenter = getPresenter()
        // Attached on every resume and released in onDestroyView, so permission results reach the
        // presenter only while a view exists.
        presenter.navigator.setAskAgainListener(presenter)
        // The next button registers: it takes the presenter while the screen is resumed.
        presenter.navigator.setNextClickListener(presenter)
        // Validation runs only after both listeners have been attached.
        presenter.validate()
    }

    override fun onPause() {
        // Cleared before super.onPause so that the next button stops reaching the presenter while
        // the screen is paused.
        getPresenter().navigator.clearNextClickListener()
        super.onPause()
    }

    override fun bindUser(user: User) {
        AvatarImageView.bindAvatar(avatarView, user, colorRes = R.color.avatarless_letter)
    }

    override fun getAvatarSize(): Int {
        return getDimensionPixelSize2(R.dimen.ppv_profile_size)
    }

    override fun setAvatarDrawable(drawable: Drawable) {
        avatarView.setImageDrawable(drawable)
    }

    override fun onDestroyView() {
        val presenter = getPresenter()
        presenter.navigator.setNeverAskAgainListener(presenter)
        super.onDestroyView()
    }
}
