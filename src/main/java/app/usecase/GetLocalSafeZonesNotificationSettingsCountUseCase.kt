/*
 * Reports the active safe zone count from the safe zone service straight to onResult. It needs no
 * sign-in and has no error branch of its own.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.SafeZoneService

class GetLocalSafeZonesNotificationSettingsCountUseCase(
    private val safeZoneController: SafeZoneService
) : CallbackUseCase<UseCase.RequestValues, Int>() {

    override val name: String = "GetLocalSafeZonesNotificationSettingsCountUseCase"

    override fun requiresAuth(): Boolean {
        return false
    }

    override fun execute(
        requestValues: RequestValues,
        callback: ValueCallback<Int>
    ) {
        callback.onResult(safeZoneController.getActiveZoneCount())
    }
}
