/*
 * Starts a password change by handing the old and new passwords to the user service. The
 * ToggleResultCallback it builds carries this use case, the caller's callback and the request, so
 * the result handler can reach the service and the events hub.
 */
package app.usecase

import app.image.loader.ResultCallback
import service.UserService

class ChangePasswordUseCase(
    val userController: UserService,
    val externalEventsHub: ExternalEventsHub
): UseCase<ChangePasswordUseCase.ChangePasswordRequest, Boolean>() {

    class ChangePasswordRequest(
        val oldPassword: String,
        val newPassword: String,
    ): RequestValues

    override fun execute(
        requestValues: ChangePasswordRequest,
        callback: ResultCallback<Boolean>
    ) {
        userController.updatePassword(
            requestValues.oldPassword,
            requestValues.newPassword,
            ToggleResultCallback(this, callback, requestValues)
        )
    }

    override val name: String = "ChangePasswordUseCase"
}
