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
        val enabled: Boolean
        // This when covers every Kind, so enabled is always assigned, and a new Kind needs its own
        // branch. Me and Others enable the zone, while Toggled and NoActivity disable it.
        when (requestValues.kind) {
            // Unknown throws inside execute instead of reaching the callback.
            SafeZoneLocalState.Kind.Unknown -> throw IllegalArgumentException("Unknown is bad")
            SafeZoneLocalState.Kind.Me -> {
                enabled = true
            }

            SafeZoneLocalState.Kind.Others -> {
                enabled = true
            }

            SafeZoneLocalState.Kind.Toggled -> {
                enabled = false
            }

            SafeZoneLocalState.Kind.NoActivity -> {
                enabled = false
            }
        }
        safeZoneController.setZoneEnabled(
            requestValues.safeZoneId,
            enabled,
            SafeZoneStateCallback(requestValues, enabled, this, callback)
        )
    }
}
