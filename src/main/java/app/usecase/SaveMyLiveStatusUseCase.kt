/*
 * Handles a SaveMyLiveStatusRequest by calling clearLiveStatus on the user service and reporting
 * Unit.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.UserService

class SaveMyLiveStatusUseCase(val userController: UserService) :
    SafeZoneUseCase<UseCase.RequestValues, Unit>() {

    override val name: String = "SaveMyLiveStatusUseCase"

    override fun execute(
        intent: RequestValues,
        callback: ValueCallback<Unit>
    ) {
        // Throws for any other request type, before clearLiveStatus is called.
        intent as SaveMyLiveStatusRequest
        userController.clearLiveStatus()
        callback.onResult(Unit)
    }


    /**
     * Carries no data. It only selects this use case's path.
     */
    class SaveMyLiveStatusRequest : UseCase.RequestValues
}
