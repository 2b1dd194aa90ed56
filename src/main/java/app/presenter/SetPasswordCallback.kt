/*
 * Handles the set-password result in the verification-code flow. Both paths hide loading on the
 * shared view; success stores the returned user as the local user, and failure shows the error.
 */
package app.presenter

import app.errors.ErrorCode
import app.image.loader.ResultCallback
import app.util.notifyDefault
import com.prinora.domain.entity.MyUser
import com.prinora.domain.exceptions.WolaException

class SetPasswordCallback(val parent: VerificationCodeCallback) : ResultCallback<Any> {
    override fun onError(exception: Throwable) {
        val e = exception
        parent.presenter.staticViewInterface.hideLoading()
        parent.presenter.staticViewInterface.showError(e)
        // Only a WolaException carrying SET_PASSWORD_OLD_CODE also triggers notifyDefault on the
        // view.
        if (e is WolaException && e.errorCode == ErrorCode.SET_PASSWORD_OLD_CODE) parent.presenter.view.notifyDefault()
    }

    override fun onSuccess(result: Any) {
        // The result must be a MyUser, and anything else throws at this cast.
        val localUser = result as MyUser
        parent.presenter.staticViewInterface.hideLoading()
        parent.presenter.updateLocalUser(localUser)
    }

}
