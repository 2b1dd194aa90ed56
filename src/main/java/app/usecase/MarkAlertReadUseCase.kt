/*
 * Passes the result of the alert service's loadAlert for the requested alert id to the callback,
 * whatever it returns. Requests must be MarkAlertReadValues, or the cast fails.
 */
package app.usecase

import service.AlertService
import app.image.loader.ValueCallback

class MarkAlertReadUseCase(val alertController: AlertService) : CallbackUseCase<UseCase.RequestValues, Any?>() {
    class MarkAlertReadValues(val alertId: String) : RequestValues

    override fun execute(requestValues: RequestValues, callback: ValueCallback<Any?>) {
        val converted = requestValues as MarkAlertReadValues

        callback.onResult(alertController.loadAlert(converted.alertId))
    }

    override val name = "MarkAlertReadUseCase"
}
