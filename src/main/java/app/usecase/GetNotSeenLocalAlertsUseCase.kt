/*
 * Reports the unread alert count to the caller. It first logs an info line when the alert
 * service's separate alert count is above zero; both counts are read synchronously.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.AlertService

class GetNotSeenLocalAlertsUseCase(private val alertController: AlertService) : CallbackUseCase<UseCase.RequestValues, Int>() {

  override val name: String
    get() = "GetNotSeenLocalAlertsUseCase"

  override fun execute(requestValues: RequestValues, callback: ValueCallback<Int>) {
    val count = alertController.getAlertCount()
    if (count > 0) {
      tracker.info(name, "Did remove $count stale alerts")
    }
    callback.onResult(alertController.getUnreadCount())
  }
}
