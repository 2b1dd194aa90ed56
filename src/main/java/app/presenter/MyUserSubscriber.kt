/*
 * For each user it receives, requests a verification code for that user through the presenter's
 * use case, with the result going to a BooleanCallback.
 */
package app.presenter

import app.usecase.SendVerificationCodeUseCase
import com.prinora.domain.entity.MyUser

/**
 * Sends a verification code to the given user
 */
class MyUserSubscriber(val presenter: PasswordPresenter) : Function1<MyUser, Unit> {
    override fun invoke(myUser: MyUser) {
        presenter.sendVerificationCodeUseCase(SendVerificationCodeUseCase.SendVerificationCodeRequest(myUser),
                BooleanCallback(this)::onResult)
    }
}
