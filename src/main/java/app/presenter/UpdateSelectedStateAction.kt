package app.presenter

import app.externalevents.ProfileAvatarHelper

/**
 * The avatar picked on the profile picture screen: its file and bytes are kept for the signup,
 * and it is shown.
 */
class UpdateSelectedStateAction(private val presenter: ProfilePicturePresenter,
                                private val avatar: ProfileAvatarHelper.AvatarResult) : () -> Unit {
    override fun invoke() {
        presenter.avatarUri = avatar.tempImageUri
        presenter.avatarData = avatar.byteArray?.data
        avatar.roundedAvatar?.let { presenter.view.setAvatarDrawable(it) }
    }
}
