/*
 * Reports userController.getContactCount() as the result and ignores the request, which may be
 * null.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.UserService

class CheckDidAskLocationPermissionCountUseCase(
    val userController: UserService
) : SafeZoneUseCase<UseCase.RequestValues?, Int>() {

    override fun execute(
        intent: RequestValues?,
        callback: ValueCallback<Int>
    ) {
        return callback.onResult(userController.getContactCount())
    }

    override val name: String = "CheckDidAskLocationPermissionCountUseCase"
}
