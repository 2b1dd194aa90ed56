/*
 * Routes the result of a limit check for the map presenter. Loading ends either way, an allowed
 * result shows the default screen for the stored tag, and a freemium or upgrade refusal pushes the
 * limit screen.
 */
package app.presenter

import app.image.loader.ResultCallback
import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.LimitResult

class LimitCheckCallback2(
  val presenter: MapPresenter,
  val tag: String
) : ResultCallback<LimitResult> {
  override fun onError(exception: Throwable) {
    presenter.view.hideLoading()
    presenter.view.showError(exception)
  }

  override fun onSuccess(response: LimitResult) {
    presenter.view.hideLoading()
    if (response == LimitAllowed) {
      PresenterProvider.showDefault(presenter.navigator, tag)
    } else {
      // Any other refusal only hides loading.
      if (response == LimitNotAllowedFreemium || response is LimitNotAllowedUpgrade) {
        PresenterProvider.pushLimitFragmentDefault(response, presenter.navigator)
      }
    }
  }
}
