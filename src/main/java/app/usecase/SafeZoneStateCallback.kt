/*
 * Completes a safe zone notify call. On success it saves the zone's local state as Inside or
 * Outside according to the inside flag, then passes the result on. On failure it logs the
 * converted error under the zone id and forwards that converted error.
 */
package app.usecase

import app.core.Tracker.LogLevel
import app.image.loader.ResultCallback
import app.util.toLoggedException
import com.prinora.domain.entity.SafeZoneLocalState

class SafeZoneStateCallback(
    private val params: NotifySafeZoneUseCase.RequestValues,
    private val inside: Boolean,
    private val useCase: NotifySafeZoneUseCase,
    private val delegate: ResultCallback<Unit>,
) : ResultCallback<Unit> {
    override fun onError(exception: Throwable) {
        val cause = exception.toLoggedException()
        useCase.tracker.log(LogLevel.SAFE_ZONE, "Can't notify ${params.safeZoneId}", cause, useCase.name)
        delegate.onError(cause)
    }

    override fun onSuccess(response: Unit) {
        useCase.safeZoneController.saveLocalState(SafeZoneLocalState(
            params.safeZoneId,
            if (inside) SafeZoneLocalState.Kind.Inside else SafeZoneLocalState.Kind.Outside,
        ))
        delegate.onSuccess(response)
    }
}
