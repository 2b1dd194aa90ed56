/*
 * Handles the result of a wake-up publish. Success only logs the returned info, and a failure
 * stops DependencyContainer.chatMapper only for a WolaException with REALTIME_INFO_NO_MSISDN.
 */
package app.realtime

import app.analytics.DependencyContainer
import app.core.Tracker
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.domain.entity.RealtimeInfo
import com.prinora.domain.exceptions.WolaException
import com.prinora.maps.services.realtime.WakeUpService

/**
 * Reacts to the result of a wake-up publish, logging through the app's tracker.
 */
class WakeUpCallback(private val wakeUpService: WakeUpService) : ResultCallback<RealtimeInfo> {
    override fun onSuccess(response: RealtimeInfo) {
        DependencyContainer.tracker.logMessage("WakeUpService", "Published $response")
    }

    override fun onError(exception: Throwable) {
        if (exception is WolaException && exception.errorCode == ErrorCode.REALTIME_INFO_NO_MSISDN) {
            DependencyContainer.tracker.logError(Tracker.LogLevel.ERROR, "No user MSISDN? Quitting…", exception, "WakeUpService")
            DependencyContainer.chatMapper.stop()
        } else {
            // Any other failure, including other WolaException codes, is only logged through
            // logWarning at ERROR level, and chatMapper is not stopped.
            DependencyContainer.tracker.logWarning(Tracker.LogLevel.ERROR, "In map but no user MSISDN?", exception, "WakeUpService")
        }
    }
}
