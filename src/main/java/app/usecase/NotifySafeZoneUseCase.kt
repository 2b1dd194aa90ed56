/*
 * Turns a zone's local state kind into an enabled flag and sends it to the safe zone service.
 * SafeZoneStateCallback receives the request, the flag, this use case and the caller's callback.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.SafeZoneId
import com.prinora.domain.entity.SafeZoneLocalState
import service.SafeZoneService

class NotifySafeZoneUseCase(val safeZoneController: SafeZoneService
) : UseCase<NotifySafeZoneUseCase.RequestValues, Unit>() {

    override val name: String = "NotifySafeZoneUseCase"

    data class RequestValues(
        val safeZoneId: SafeZoneId,
        val kind: SafeZoneLocalState.Kind
    ) : UseCase.RequestValues

    override fun execute(
        requestValues: RequestValues,
        callback: ResultCallback<Unit>
    ) {
        // Unknown throws inside execute instead of reaching the callback; the Sending kinds
        // notify the side that they are sending.
        val enabled = when (requestValues.kind) {
            SafeZoneLocalState.Kind.Unknown -> throw IllegalArgumentException("Unknown is bad")
            // Both inside kinds map to true and both outside kinds map to false, so each Sending
            // variant sends the same flag as its settled kind.
            SafeZoneLocalState.Kind.Inside, SafeZoneLocalState.Kind.SendingInside -> true
            SafeZoneLocalState.Kind.Outside, SafeZoneLocalState.Kind.SendingOutside -> false
        }
        safeZoneController.setZoneEnabled(
            requestValues.safeZoneId.value,
            enabled,
            SafeZoneStateCallback(requestValues, enabled, this, callback)
        )
    }
}
