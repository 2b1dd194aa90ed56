package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.Alert
import com.prinora.domain.exceptions.WolaException
import service.AlertService

class GetAllAlertsUseCase(
    private val alertController: AlertService
) : CallbackUseCase<UseCase.RequestValues, Any?>() {

    @Throws(WolaException::class)
    override fun execute(
        requestValues: RequestValues,
        callback: ValueCallback<Any?>,
    ) {
        // Clear out dated alerts
        val removedAlertCount = alertController.getAlertCount()
        // The debug line is written only for a positive count. Zero stays silent.
        if (removedAlertCount > 0) {
            tracker.debug(
                name,
                "Did remove ${removedAlertCount} stale alerts"
            )
        }
        // The callback is typed Any?, so whatever alerts returns is passed on unchecked.
        callback.onResult(alertController.getAlerts())
    }

    override val name: String
        get() = "GetAllAlertsUseCase"

    /** Every alert, read in the background and answered on the main thread; the request carries nothing. */
    @Suppress("UNCHECKED_CAST")
    fun execute(callback: ValueCallback<List<Alert>>) = invoke { callback.onResult(it as List<Alert>) }
}
