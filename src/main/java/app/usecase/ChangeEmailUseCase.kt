/*
 * Asks the user service to change the email carried in the request, handing it a ConfirmCallback
 * built from this use case, the caller's callback and the request.
 */
package app.usecase

import service.UserService
import app.image.loader.ResultCallback

/**
 * This use case checks if the email is already registered.
 */
class ChangeEmailUseCase(val userController: UserService) : UseCase<UseCase.RequestValues, Boolean>() {

    class ChangeEmailValues(val email: String) : RequestValues

    override fun execute(requestValues: RequestValues, callback: ResultCallback<Boolean>) {
        // Any request type other than ChangeEmailValues fails this cast.
        val castedValues = requestValues as ChangeEmailValues

        userController.changeEmail(castedValues.email, ConfirmCallback(this, callback, castedValues))
    }

    override val name = "ChangeEmailUseCase"

}
