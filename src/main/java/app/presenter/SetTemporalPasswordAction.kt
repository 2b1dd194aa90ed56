/*
 * Stores the given password as the user's temporal password, changing that MyUser, then logs in
 * with it. The login outcome is handled by CheckPasswordCallback.
 */
package app.presenter

import app.usecase.LoginUseCase
import com.prinora.domain.entity.MyUser

class SetTemporalPasswordAction(val presenter: PasswordPresenter, private val password: String) : ((MyUser) -> Unit) {

    override fun invoke(myUser: MyUser) {
        myUser.temporalPassword = password
        presenter.loginUseCase.executeUseCase(LoginUseCase.RequestValues(myUser), CheckPasswordCallback(this))
    }
}
