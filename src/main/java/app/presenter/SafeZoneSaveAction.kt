/*
 * Sends a remote delete request for the given safe zone through fetchZoneUseCase, attaching the
 * use case to the presenter before executing it.
 */
package app.presenter

import app.usecase.DeleteRemoteSafeZoneUseCase
import com.prinora.domain.entity.SafeZone

class SafeZoneSaveAction(val safeZone: SafeZone, val presenter: GeofenceDetailsPresenter) : () -> Unit {
    override fun invoke() {
        presenter.fetchZoneUseCase.let {
            presenter.attachUseCase(it)
            it.executeUseCase(DeleteRemoteSafeZoneUseCase.DeleteRemoteSafeZoneRequest(safeZone), RelationshipErrorCallback(presenter))
        }
    }
}
