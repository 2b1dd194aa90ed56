package app.presenter

import app.image.loader.ResultCallback

class ActionCallback(private val presenter: ChangeEmailPresenter, private val email: String) :
    ResultCallback<Boolean> {
    override fun onError(exception: Throwable) {
        presenter.view.a()
        presenter.view.m(exception)
    }

    /**
     * The view is updated before onDestroy, so the email is shown first.
     */
    override fun onSuccess(value: Boolean) {
        presenter.view.a()
        presenter.view.l(email)
        presenter.onDestroy()
    }
}
