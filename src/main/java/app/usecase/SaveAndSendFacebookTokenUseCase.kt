/*
 * Passes the token to UserService.resetPassword, and SaveFacebookTokenCallback finishes the work
 * and reports to the caller.
 */
package app.usecase

import app.image.loader.ResultCallback
import service.UserService

class SaveAndSendFacebookTokenUseCase(val userController: UserService) : UseCase<UseCase.RequestValues, Unit>() {

    override val name: String get() = "SaveAndSendFacebookTokenUseCase"

    override fun execute(params: UseCase.RequestValues, callback: ResultCallback<Unit>) {
        // Any other RequestValues type makes this cast throw.
        params as SaveAndSendFacebookTokenParams
        userController.resetPassword(params.token, SaveFacebookTokenCallback(this, callback, params))
    }

    class SaveAndSendFacebookTokenParams(val token: String) : UseCase.RequestValues
}
