/*
 * Reports userController.getDeviceId() as the result, with null turned into an empty string. The
 * request values are not used.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.UserService

class GetMyLiveStatusUseCase(val userController: UserService) :
    SafeZoneUseCase<UseCase.RequestValues, String>() {

    override val name: String = "GetMyLiveStatusUseCase"

    override fun execute(
        intent: RequestValues,
        callback: ValueCallback<String>
    ) {
        val deviceId = userController.getDeviceId().orEmpty()
        callback.onResult(deviceId)
    }
}
