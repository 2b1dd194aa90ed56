/*
 * Drives the profile avatar screen. An AvatarPicker built at construction receives picked images,
 * sized with the view's imageSize, and uploads their bytes through the change-avatar use case with
 * an AvatarChangeCallback. start() registers the picker as the navigator's ask-again and
 * profile-image listener and this presenter as the never-ask-again listener, then refreshes the
 * view and shows the keyboard. Denied camera and gallery permissions become user messages.
 */
package app.presenter

import android.Manifest
import app.core.Tracker
import app.core.Tracker.LogLevel.EventSourceType
import app.externalevents.AvatarPicker
import app.externalevents.ProfileAvatarHelper
import app.externalevents.ProfileAvatarHelper.AvatarResult
import app.image.dimen.getString
import app.navigation.view.MeetingMapView
import app.navigation.view.PermissionListener
import app.nav.state.ProfileAvatarView
import app.usecase.ChangeAvatarUseCase
import app.usecase.GetMyLocalUserUseCase
import com.prinora.fami.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class ProfileAvatarPresenter(
    view: ProfileAvatarView,
    navigator: MeetingMapView,
    val localUserUseCase: GetMyLocalUserUseCase,
    val changeAvatarUseCase: ChangeAvatarUseCase,
    profileAvatarHelper: ProfileAvatarHelper
) : BasePresenter<ProfileAvatarView, MeetingMapView>(view, navigator), PermissionListener {
    @JvmField
    var avatarSource: EventSourceType? = EventSourceType.FROM_CAMERA
    val avatarPicker: AvatarPicker

    init {
        val uploadAvatar = { result: AvatarResult ->
            changeAvatarUseCase.executeUseCase(ChangeAvatarUseCase.ChangeAvatarRequest(result.byteArray, null), AvatarChangeCallback(this, result))
        }

        this.avatarPicker = AvatarPicker(view, profileAvatarHelper, view::imageSize, uploadAvatar)
    }

    override fun onPermissionsDenied(deniedPermissions: List<String>, isAlways: Boolean) {
        for (permission in deniedPermissions) {
            val messageString = when (permission) {
                Manifest.permission.CAMERA -> R.string.ppp_permission_fail_camera_default
                Manifest.permission.READ_EXTERNAL_STORAGE -> R.string.ppp_permission_fail_gallery_default
                else -> {
                    logger.log(Tracker.LogLevel.PERMISSION, "Unexpected failed permission '$permission'", "ProfileTabPresenter")
                    // The break ends the whole loop, so permissions listed after an unexpected one
                    // get no message. Example: [CAMERA, other, READ_EXTERNAL_STORAGE] shows only
                    // the camera message.
                    break
                }
            }
            view.showMessage(getString(messageString))
        }
    }

    /**
     * Listeners are registered before the view refreshes, so permission and image results arriving
     * afterwards reach the picker and this presenter.
     */
    override fun start() {
        navigator.setAskAgainListener(avatarPicker)
        navigator.addProfileImageListener(avatarPicker)
        navigator.setNeverAskAgainListener(this)

        view.refresh()
        navigator.showKeyboard()
    }

    val tracker: Tracker get() = logger

    val userUseCase: GetMyLocalUserUseCase get() = localUserUseCase

    fun goBack() = navigator.handleBackPress()

    /** Parent of the screen's background work; the screen cancels what is left of it on resume. */
    val job: Job = SupervisorJob()

}
