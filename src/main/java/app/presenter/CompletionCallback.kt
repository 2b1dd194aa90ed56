/*
 * Ends a request on a RequestPresenter: it hides loading, then closes the screen on success or
 * shows the error on failure.
 */
package app.presenter

import app.image.loader.ResultCallback

class CompletionCallback(val presenter: RequestPresenter) : ResultCallback<Unit> {
    override fun onSuccess(response: Unit) {
        presenter.view.hideLoading()
        presenter.closeScreen()
    }

    override fun onError(exception: Throwable) {
        presenter.view.hideLoading()
        presenter.view.showError(exception)
    }

}
