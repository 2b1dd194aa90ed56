/*
 * Fills the meeting point view with a looked-up place's name and address. A null place closes the
 * view, an error is shown on it, and in every path the provider's default flag is set on the view.
 */
package app.presenter

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Place

class PlaceCallback(val presenter: MeetingPointPresenter) : ResultCallback<Place?> {
  override fun onSuccess(response: Place?) {
    if (response != null) {
      presenter.view.setPlaceName(response.name)
      presenter.view.setPlaceAddress(response.address)
      PresenterProvider.setFlagDefault(presenter.view)
    } else {
      showError(null)
    }
  }

  override fun onError(exception: Throwable) {
    showError(exception)
  }

  fun showError(error: Throwable?) {
    if (error != null) {
      presenter.view.showError(error)
    } else {
      PresenterProvider.close(presenter.view)
    }
    PresenterProvider.setFlagDefault(presenter.view)
  }
}
