/*
 * Stores the loaded avatar's bytes on the profile picture presenter and shows its rounded drawable
 * when present. A null result clears the stored bytes, and a failure is logged as a warning that
 * names the avatar URI.
 */
package app.presenter

import app.core.Tracker.LogLevel
import app.externalevents.ProfileAvatarHelper
import app.image.loader.ResultCallback

class ProfilePictureCallback(val presenter: ProfilePicturePresenter) :
  ResultCallback<ProfileAvatarHelper.AvatarResult?> {
  override fun onSuccess(response: ProfileAvatarHelper.AvatarResult?) {
    presenter.avatarData = response?.byteArray?.data
    response?.roundedAvatar?.let { presenter.view.setAvatarDrawable(it) }
  }

  override fun onError(exception: Throwable) {
    presenter.logger.log(
      LogLevel.WARNING,
      "No avatar from " + presenter.avatarUri, exception, "ProfilePicturePresenter"
    )
  }
}
