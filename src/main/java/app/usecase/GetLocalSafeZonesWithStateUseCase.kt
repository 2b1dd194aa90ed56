/*
 * Returns the safe zones with their local state straight from SafeZoneService through the
 * callback, without reading params, so any RequestValues, of whatever kind, is accepted.
 */
package app.usecase

import app.image.loader.ValueCallback
import com.prinora.domain.entity.SafeZoneWithLocalState
import service.SafeZoneService

class GetLocalSafeZonesWithStateUseCase(private val safeZoneController: SafeZoneService) : CallbackUseCase<UseCase.RequestValues, List<SafeZoneWithLocalState>>() {
    override val name = "GetLocalSafeZonesWithStateUseCase"


    override fun execute(params: UseCase.RequestValues, callback: ValueCallback<List<SafeZoneWithLocalState>>) {
        callback.onResult(
            safeZoneController.getSafeZonesWithState()
        )
    }
}
