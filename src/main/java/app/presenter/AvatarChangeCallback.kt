package app.presenter

import app.externalevents.ProfileAvatarHelper.AvatarResult
import app.image.loader.ResultCallback

/** Shows the uploaded avatar once the server has it, or the upload's error. */
class AvatarChangeCallback(private val presenter: ProfileAvatarPresenter, private val result: AvatarResult) : ResultCallback<Any?> {

    override fun onSuccess(result: Any?) {
        this.result.roundedAvatar?.let { presenter.view.setProfileImageDrawable(it) }
    }

    override fun onError(exception: Throwable) = presenter.view.showError(exception)
}
