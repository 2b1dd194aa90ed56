/*
 * Result callback for a password check started from a SetTemporalPasswordAction. It reaches the
 * screen's view through that action's presenter, and it hides loading on both success and failure.
 */
package app.presenter

import app.errors.ErrorCode
import app.image.loader.ResultCallback
import app.nav.state.PasswordView
import com.prinora.domain.entity.MyUser
import com.prinora.domain.exceptions.WolaException
import com.prinora.fami.R

class CheckPasswordCallback(val presenter: SetTemporalPasswordAction) : ResultCallback<Any> {
    override fun onSuccess(response: Any) {
        presenter.presenter.view.hideLoading()
        // The response is cast to MyUser, so any other response type throws a ClassCastException
        // here.
        presenter.presenter.updateLocalUser(response as MyUser)
    }

    override fun onError(exception: Throwable) {
        presenter.presenter.view.hideLoading()
        // Only a WolaException carrying WRONG_PASSWORD marks the field as wrong and clears it.
        // Every other failure shows the generic error message.
        if (exception is WolaException && exception.errorCode == ErrorCode.WRONG_PASSWORD) {
            presenter.presenter.view.showErrorType(PasswordView.ErrorType.WRONG)
            presenter.presenter.view.clearPassword()
        } else {
            presenter.presenter.view.showMessageRes(R.string.error_generic_default)
        }
    }

}
