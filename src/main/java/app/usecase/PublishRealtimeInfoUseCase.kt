package app.usecase

import app.core.Tracker
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.RealtimeInfo
import com.prinora.domain.exceptions.WolaException
import service.DeviceStatusService
import service.LiveRelationshipService
import service.UserService

/**
 * Publishes a new position of this device, with its activity and device status, for the user's
 * people and for every live link that the user shares. A user without an MSISDN has nothing to
 * publish under: REALTIME_INFO_NO_MSISDN.
 */
class PublishRealtimeInfoUseCase(
    private val userController: UserService,
    private val deviceStatusController: DeviceStatusService,
    private val liveController: LiveRelationshipService,
    tracker: Tracker
) : UseCase<PublishRealtimeInfoUseCase.RequestValues, RealtimeInfo>() {
    init { this.tracker = tracker }

    override val name = "PublishRealtimeInfoUseCase"

    override fun execute(requestValues: RequestValues, callback: ResultCallback<RealtimeInfo>) {
        if (userController.getMyUser()?.msisdn == null) {
            callback.onError(WolaException(ErrorCode.REALTIME_INFO_NO_MSISDN))
            return
        }
        // A position sent by the wake-up service comes while the app is not in front.
        val info = RealtimeInfo(
            userController.getActivity() ?: RealtimeInfo.Activity.UNKNOWN,
            requestValues.location,
            deviceStatusController.deviceStatus,
            presence = !requestValues.inBackground
        )
        // Like PublishDeviceStatusUseCase, my live (if any) gets the copy under its token.
        userController.getLiveRelationship()?.let { live ->
            liveController.updateRealtimeInfo(live.token, info, object : ResultCallback<Boolean> {
                override fun onSuccess(result: Boolean) = Unit

                override fun onError(exception: Throwable) =
                    tracker.logError(Tracker.REALTIME_INFO, "Error publishing realtime info to live ${live.id}", exception, name)
            })
        }
        userController.updateRealtimeInfo(info, PublishRealtimeInfoCallback(this, callback))
    }

    /** Once inactive, the results of positions already sent reach no callback (clear). */
    fun setActive(active: Boolean) {
        if (!active) clear()
    }

    data class RequestValues(val location: GeoPoint, val inBackground: Boolean) : UseCase.RequestValues
}
