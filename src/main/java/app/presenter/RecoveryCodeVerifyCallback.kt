/*
 * Handles the recovery code check. A true result navigates to the RECOVER screen with the code;
 * false shows the wrong-code message.
 */
package app.presenter

import app.image.loader.ValueCallback
import app.nav.state.VerificationView
import app.nav.state.PasswordView.ViewTypes
import com.prinora.fami.R

class RecoveryCodeVerifyCallback(val parent: RecoveryCodePresenter.VerifyCodeAction) : ValueCallback<Boolean> {
    override fun onResult(result: Boolean) {
        (parent.presenter.view as VerificationView).showLoading()
        if (result) {
            parent.presenter.navigator.navigateTo(ViewTypes.RECOVER, parent.presenter.verificationCode)
        } else {
            (parent.presenter.view as VerificationView).showMessageRes(R.string.wrong_verification_code)
        }
    }
}
