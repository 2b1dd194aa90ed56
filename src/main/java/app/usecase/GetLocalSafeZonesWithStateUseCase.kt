package app.usecase

import app.image.loader.ValueCallback
import service.SafeZoneService

class GetLocalSafeZonesWithStateUseCase(private val safeZoneController: SafeZoneService) : CallbackUseCase<UseCase.RequestValues, Any>() {
    override val name = "GetLocalSafeZonesWithStateUseCase"


    /**
     * Params are ignored; the result is delivered through the callback before execute returns.
     */
    override fun execute(params: UseCase.RequestValues, callback: ValueCallback<Any>) {
        callback.onResult(
            safeZoneController.getSafeZonesWithState()
        )
    }
}
