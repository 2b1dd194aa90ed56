/*
 * Handles an email change result: loading is hidden either way, then the error is shown, or on
 * success the new email is set and the presenter destroyed.
 */
package app.presenter

import app.image.loader.ResultCallback

class ActionCallback(private val presenter: ChangeEmailPresenter, private val email: String) :
    ResultCallback<Boolean> {
    override fun onError(exception: Throwable) {
        presenter.view.hideLoading()
        presenter.view.showError(exception)
    }

    override fun onSuccess(value: Boolean) {
        presenter.view.hideLoading()
        presenter.view.setEmail(email)
        presenter.onDestroy()
    }
}
