/*
 * Stores the geocoded street line as the meeting point's address and shows it; errors are shown on
 * the view.
 */
package app.presenter

import app.geocode.GeocoderAddress
import app.image.loader.ResultCallback

class SettingsCallback(val presenter: MeetingPointPresenter) : ResultCallback<GeocoderAddress> {
  override fun onError(exception: Throwable) {
    presenter.view.showError(exception)
  }

  override fun onSuccess(response: GeocoderAddress) {
    presenter.address = response.streetLine
    presenter.view.showAddress(response.streetLine)
  }
}
