/*
 * Completes a safe-zone radius update. On success it copies the held zone state with the new
 * radius in meters and then runs onSuccess. On error it shows the exception on the view model's
 * view, which must then be non-null.
 */
package app.presenter

import app.image.loader.ResultCallback
import app.presenter.GeofenceDetailsPresenter.PresenterState
import com.prinora.domain.entity.ZoneRadiusMeters
import com.prinora.domain.entity.Relationship

/**
 * Handles the Update SafeZone callback
 */
private class SafeZoneUpdateCallback(
        private val presenter: GeofenceEditorViewModel,
        private val safeZoneHolder: PresenterState,
        private val radius: Int,
        private val onSuccess: () -> Unit)
    : ResultCallback<Relationship> {
    override fun onError(exception: Throwable) {
        presenter.view!!.showError(exception)
    }

    override fun onSuccess(response: Relationship) {
        safeZoneHolder.zoneState.let {
            it.value = it.value!!.copy(radius = ZoneRadiusMeters(radius))
        }
        this.onSuccess.invoke()
    }
}
