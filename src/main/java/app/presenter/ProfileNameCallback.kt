package app.presenter

import app.image.loader.ResultCallback
import com.prinora.fami.R

class ProfileNameCallback(private val presenter: ChangePasswordPresenter,
                          private val username: String) : ResultCallback<Boolean> {

    /**
     * A true response stores the username in presenter.password and moves the view to the new-password step. False shows
     * the generic error.
     */
    override fun onSuccess(response: Boolean) {
        if (response) {
            presenter.password = username
            presenter.view.resetToNewPasswordStep()
        } else {
            presenter.view.showMessageRes(R.string.error_generic_default)
        }
    }

    override fun onError(exception: Throwable) {
        presenter.view.hideLoading()
        presenter.view.showError(exception)
    }

}
