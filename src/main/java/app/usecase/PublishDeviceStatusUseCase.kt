/*
 * Publishes the current device status to the user service and, when a live relationship exists,
 * also to the live service under that relationship's token. Both calls are fire-and-forget: their
 * failures are only logged, and the callback given to execute is never called.
 */
package app.usecase

import app.core.Tracker
import app.core.Tracker.LogLevel
import app.image.loader.ResultCallback
import service.DeviceStatusService
import service.LiveRelationshipService
import service.UserService

class PublishDeviceStatusUseCase(
    private val userController: UserService,
    private val deviceController: DeviceStatusService,
    private val liveController: LiveRelationshipService,
    tracker: Tracker,
) : UseCase<UseCase.RequestValues?, Unit>() {
    /**
     * The constructor's tracker is assigned to the inherited property, so it is set before execute
     * can log with it.
     */
    init { this.tracker = tracker }

    override val name: String get() = "PublishDeviceStatusUseCase"

    override fun execute(params: UseCase.RequestValues?, callback: ResultCallback<Unit>) {
        // Read once so that both services receive the same status value.
        val deviceStatus = deviceController.deviceStatus

        userController.updateDeviceStatus(deviceStatus, object : ResultCallback<Boolean> {
            override fun onSuccess(ignored: Boolean) {}

            override fun onError(exception: Throwable) {
                tracker.log(LogLevel.DEVICE, "User device", exception, "PublishDeviceStatusUseCase")
            }
        })

        userController.getLiveRelationship()?.let { relationship ->
            liveController.updateDeviceStatus(relationship.token, deviceStatus, object : ResultCallback<Boolean> {
                override fun onSuccess(ignored: Boolean) {}

                override fun onError(exception: Throwable) {
                    tracker.log(LogLevel.DEVICE, "Live device", exception, "PublishDeviceStatusUseCase")
                }
            })
        }
    }
}
