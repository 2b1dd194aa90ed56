/*
 * Handles a save for one phone number. Success runs the search presenter's limit check before a
 * location request, and failure shows the error and hides loading. The phone doubles as the error
 * dialog tag.
 */
package app.presenter

import app.image.loader.ResultCallback

class SaveCallback(
        override val presenter: SearchPresenter,
        val phone: String
) : ResultCallback<Unit>, ErrorDialogRequest {
    override val tag get() = phone


    override fun onSuccess(result: Unit) {
        with(presenter) {
            SearchPresenter.checkLimitAndRunWith(this, phone, LocationRequestAction(this@SaveCallback))
        }
    }

    override fun onError(exception: Throwable) {
        with(presenter) {
            view.showError(exception)
            view.hideLoading()
        }
    }
}
