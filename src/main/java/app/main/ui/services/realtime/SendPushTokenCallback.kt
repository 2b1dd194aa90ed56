package app.main.ui.services.realtime

import app.analytics.DependencyContainer
import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.maps.services.realtime.PushService

/**
 * Logs whether the new push token that the service received reached the server.
 */
class SendPushTokenCallback(private val service: PushService) : ResultCallback<Any?> {
    override fun onSuccess(result: Any?) {
        DependencyContainer.tracker.logMessage(service.javaClass.simpleName, "Push token sent")
    }

    override fun onError(exception: Throwable) {
        DependencyContainer.tracker.logError(Tracker.LogLevel.ERROR, "Push token not sent", exception, service.javaClass.simpleName)
    }
}
