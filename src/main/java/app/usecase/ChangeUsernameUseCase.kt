/*
 * Changes the user's name through UserService, and a DelegatingBooleanCallback that holds this use
 * case, the caller's callback and the params receives the result.
 */
package app.usecase

import app.image.loader.ResultCallback
import service.UserService

class ChangeUsernameUseCase(val userController: UserService) : UseCase<UseCase.RequestValues, Boolean>() {

    override val name: String get() = "ChangeUsernameUseCase"

    override fun execute(params: RequestValues, callback: ResultCallback<Boolean>) {
        // Any other RequestValues type makes this cast throw.
        params as ChangeUsernameParams
        userController.changeUsername(params.username, DelegatingBooleanCallback(this, callback, params))
    }

    class ChangeUsernameParams(val username: String) : RequestValues
}
