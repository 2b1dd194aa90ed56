/*
 * Finishes a group relationship update. On success, the new relationship replaces the one in the
 * view arguments and on the presenter, loading ends, the rounded avatar is shown and an event is
 * logged. On failure, it logs a warning, ends loading, and shows the premium upgrade screen for a
 * quota error or the error itself otherwise.
 */
package app.presenter

import android.graphics.drawable.Drawable
import app.ui.screens.IntroContract
import app.core.Tracker.LogLevel
import app.externalevents.ProfileAvatarHelper
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

class RelationshipUpdateCallback(
  val presenter: GroupDetailsPresenter,
  val avatarResult: ProfileAvatarHelper.AvatarResult
) : ResultCallback<Relationship> {
  override fun onSuccess(response: Relationship) {
    val args = presenter.viewArguments!!
    args.putSerializable("relationship", response)
    presenter.relationship = response
    presenter.view.hideLoading()
    presenter.view.showAvatar(avatarResult.roundedAvatar)
    val logLevel =
      if (presenter.hasGroupPhoto) LogLevel.UPDATED else LogLevel.CREATED
    presenter.logger
      .logEvent(logLevel)
  }

  override fun onError(exception: Throwable) {
    presenter.logger.log(
      LogLevel.WARNING,
      "Failed relationship update", exception, "GroupDetailsPresenter"
    )
    presenter.view.hideLoading()
    if (PresenterProvider.isQuotaLimit(exception)) {
      PresenterProvider.showPremiumUpgradeFragment(exception, presenter.navigator)
    } else {
      presenter.view.showError(exception)
    }
  }
}

/**
 * A null avatar leaves the current logo in place.
 */
private fun IntroContract.showAvatar(avatar: Drawable?) {
    avatar?.let { setLogo(it) }
}
