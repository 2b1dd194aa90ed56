/*
 * execute calls refresh on the alert service and nothing else. It never reads the request values
 * and never invokes the callback.
 */
package app.usecase

import app.image.loader.ResultCallback
import service.AlertService

class MarkAllAlertAsSeenUseCase(private val alertController: AlertService) : UseCase<UseCase.RequestValues?, Unit>() {

    override val name = "MarkAllAlertAsSeenUseCase"

    /**
     * Mark all the alerts as seen
     */
    override fun execute(requestValues: RequestValues?, callback: ResultCallback<Unit>) {
        alertController.refresh()
    }
}
