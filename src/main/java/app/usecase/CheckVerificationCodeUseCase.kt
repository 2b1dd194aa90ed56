/*
 * Checks a verification code by passing the user and code to the user service's validateMyUser,
 * with a CheckVerificationCodeCallback that wraps this use case and the caller's Boolean callback.
 * A null or other request type makes the cast throw.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.UserService
import com.prinora.domain.entity.MyUser

class CheckVerificationCodeUseCase constructor(private val userController: UserService) : CallbackUseCase<UseCase.RequestValues?, Boolean>() {

    override val name: String = "CheckVerificationCodeUseCase"

    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<Boolean>) {
        requestValues as CheckVerificationRequest
        userController.validateMyUser(requestValues.myUser, requestValues.code, CheckVerificationCodeCallback(this, callback))
    }

    class CheckVerificationRequest(val myUser: MyUser, val code: String) : UseCase.RequestValues
}
