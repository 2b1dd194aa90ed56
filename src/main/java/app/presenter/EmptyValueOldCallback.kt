package app.presenter

import app.image.loader.ResultCallback
import app.nav.state.PasswordView
import com.prinora.fami.R
import com.prinora.domain.entity.MyUser

/**
 * The answer to a verification code check: a right code goes on to the name screen of a new
 * account, or to the new password of a recovery (a code from a reset-password link, or a user
 * with no temporal password); a wrong one says so.
 */
class EmptyValueOldCallback(private val presenter: VerificationPresenter, private val myUser: MyUser,
                            private val code: String) : ResultCallback<Boolean> {
    override fun onError(exception: Throwable) = onSuccess(false)

    override fun onSuccess(result: Boolean) {
        presenter.view.hideLoading()
        when {
            !result -> presenter.view.showMessageRes(R.string.wrong_verification_code)
            myUser.temporalPassword == null || presenter.getViewArguments2()?.getString("verification_code") != null -> presenter.navigator.showPasswordView(PasswordView.ViewTypes.RECOVER, code)
            else -> presenter.navigator.showNameView()
        }
    }
}
