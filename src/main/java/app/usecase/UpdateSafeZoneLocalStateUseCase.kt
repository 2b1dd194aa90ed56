/*
 * Builds a SafeZoneLocalState from a zone id and kind and saves it synchronously through
 * SafeZoneService. The same object is then handed to the callback as the result.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.SafeZoneId
import com.prinora.domain.entity.SafeZoneLocalState
import service.SafeZoneService

class UpdateSafeZoneLocalStateUseCase(
    val safeZoneController: SafeZoneService
    ) : UseCase<UseCase.RequestValues?, Any?>() {
    override val name = "UpdateSafeZoneLocalStateUseCase"

    data class RequestValues(val safeZoneId: SafeZoneId, val kind: SafeZoneLocalState.Kind) : UseCase.RequestValues

    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<Any?>) {
        // Here RequestValues is the nested data class; null or any other type throws
        // ClassCastException.
        val validRequestValues = requestValues as RequestValues
        val localSafeZoneUpdate = SafeZoneLocalState(validRequestValues.safeZoneId, validRequestValues.kind)
        safeZoneController.saveLocalState(localSafeZoneUpdate)
        // Success is reported only after saveLocalState returns, so the callback sees the state
        // already stored.
        callback.onSuccess(localSafeZoneUpdate)
    }

    /**
     * Marked not cancelable, so once started the save is expected to complete.
     */
    override val isCancelable: Boolean get() = false
}
