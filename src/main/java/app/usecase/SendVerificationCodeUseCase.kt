/*
 * Starts profile verification for the request's MyUser through the user service.
 * SendVerificationCodeCallback turns the asynchronous outcome into one Boolean for the value
 * callback, with false for any service error.
 */
package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.MyUser
import service.UserService

class SendVerificationCodeUseCase(
        private val userController: UserService
) : SafeZoneUseCase<UseCase.RequestValues, Any>() {

    override val name = "SendVerificationCodeUseCase"

    override fun execute(request: RequestValues, callback: ValueCallback<Any>) {
        request as SendVerificationCodeRequest

        userController.verifyProfile(
                request.myUser,
                SendVerificationCodeCallback(this, callback))
    }

    class SendVerificationCodeRequest(val myUser: MyUser) : RequestValues
}
