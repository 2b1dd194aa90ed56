/*
 * Saves a member by MSISDN for SearchPresenter. On success it runs the limit check for that MSISDN
 * with an ErrorDialogAction; on failure it shows the error and hides loading.
 */
package app.presenter

import app.image.loader.ResultCallback

internal class MemberSaveCallback(
    override val presenter: SearchPresenter,
    private val msisdn: String
) : ResultCallback<Unit>, ErrorDialogRequest {
    override val tag get() = msisdn

    override fun onError(exception: Throwable) {
        presenter.view.showError(exception)
        presenter.view.hideLoading()
    }

    override fun onSuccess(response: Unit) {
        SearchPresenter.checkLimitAndRunWith(presenter, msisdn, ErrorDialogAction(this))
    }

}
