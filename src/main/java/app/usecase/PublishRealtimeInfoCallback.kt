/*
 * Passes a published RealtimeInfo on to the caller. Errors are logged under REALTIME_INFO and then
 * forwarded unchanged.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.RealtimeInfo

internal class PublishRealtimeInfoCallback(
    private val realtimeController: PublishRealtimeInfoUseCase,
    private val callback: ResultCallback<RealtimeInfo>
) : ResultCallback<Any?> {
    override fun onSuccess(result: Any?) {
        // Throws if the result is not a RealtimeInfo.
        callback.onSuccess(result as RealtimeInfo)
    }

    override fun onError(error: Throwable) {
        realtimeController.tracker.logError(Tracker.REALTIME_INFO, "Error publishing realtime info", error, realtimeController.name)
        callback.onError(error)
    }
}
