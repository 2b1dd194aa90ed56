package app.usecase

import app.image.loader.ValueCallback
import service.SafeZoneService

class GetLocalSafeZonesWithStateUseCase(private val safeZoneController: SafeZoneService) : CallbackUseCase<UseCase.RequestValues, Any>() {
    private val name = "GetLocalSafeZonesWithStateUseCase"

    override fun getName(): String = name

    /**
     * Params are ignored; the result is delivered through the callback before execute returns.
     */
    override fun execute(params: UseCase.RequestValues, callback: ValueCallback<Any>) {
        callback.onResult(
            safeZoneController.getSafeZonesWithState()
        )
    }
}
