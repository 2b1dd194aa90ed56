/*
 * Fetches an alert by id. When it exists, the code registers a DidMarkAlertAsSeen event for its id
 * on the event bus, keyed by the event class's simple name. The callback always receives the
 * fetched alert, or null.
 */
package app.usecase

import com.prinora.domain.DidMarkAlertAsSeen
import service.AlertService
import app.core2.EventBus
import app.image.loader.ValueCallback

class MarkAlertSeenUseCase(val alertController: AlertService,
                                val eventHelper: EventBus) : CallbackUseCase<UseCase.RequestValues, Any?>() {
    class MarkAlertSeenValues(val alertId: String) : RequestValues

    override fun execute(requestValues: RequestValues, callback: ValueCallback<Any?>) {
        val converted = requestValues as MarkAlertSeenValues

        val alert = alertController.fetchAlert(converted.alertId)

        // A missing alert registers no event, but the callback below still runs with null.
        if(alert != null){
            eventHelper.register(
                    DidMarkAlertAsSeen::class.java.simpleName, DidMarkAlertAsSeen(alert.id))
        }

        callback.onResult(alert)
    }
    
    override val name = "MarkAlertSeenUseCase"
}
