/*
 * Passes the alert service's isDismissed result for the requested alert id straight to the
 * callback, synchronously on the calling thread.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.AlertService

class DeleteAlertUseCase constructor(private val alertController: AlertService) : CallbackUseCase<UseCase.RequestValues?, Any?>() {

    override val name: String = "DeleteAlertUseCase"

    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<Any?>) {
        requestValues as DeleteAlertRequest
        callback.onResult(alertController.isDismissed(requestValues.alertId))
    }

    class DeleteAlertRequest(val alertId: String) : UseCase.RequestValues
}
