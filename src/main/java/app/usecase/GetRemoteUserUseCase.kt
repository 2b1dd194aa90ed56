/*
 * Fetches a user by msisdn through the user service and leaves the result to UserSaveCallback,
 * which gets this use case and the caller's callback. The request must be RemoteUserRequestValues.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.User
import service.UserService

class GetRemoteUserUseCase(val userController: UserService): UseCase<UseCase.RequestValues?, User>() {
    override val name = "GetRemoteUserUseCase"

    class RemoteUserRequestValues(val msisdn:String):RequestValues{

    }
    override fun execute(requestValues: RequestValues?, callback: ResultCallback<User>) {
        requestValues as RemoteUserRequestValues
        userController.fetchUser(requestValues.msisdn, UserSaveCallback(this,callback))
    }
}
