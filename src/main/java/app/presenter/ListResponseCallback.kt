/*
 * Fills the places adapter, which must already exist, with the loaded places and marks them
 * loaded. Either way loading ends, and errors go to the view.
 */
package app.presenter

import app.image.loader.ResultCallback

class ListResponseCallback(private val presenter: MeetingPointPresenter) : ResultCallback<List<Place>> {
    override fun onSuccess(response: List<Place>) {
        presenter.placesLoaded = true
        presenter.view.hideLoading()
        presenter.placesAdapter!!.setPlaces(response)
    }

    override fun onError(throwable: Throwable) {
        presenter.view.hideLoading()
        presenter.view.handleError(throwable)
    }
}
