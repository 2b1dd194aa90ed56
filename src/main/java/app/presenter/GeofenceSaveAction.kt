/*
 * Saves an edited geofence name. It copies the current zone with its name replaced by the
 * repository's name, stores that copy back into the state, and asks the presenter's address
 * resolver to load the address for it.
 */
package app.presenter

import com.prinora.domain.entity.ShortSafeZoneName
import com.prinora.maps.WriteGeofenceEditRepositoryName

class GeofenceSaveAction(private val holder: GeofenceDetailsPresenter.PresenterState,
                         private val presenter: GeofenceDetailsPresenter,
                         private val repositoryName: WriteGeofenceEditRepositoryName) : () -> Unit {

    override fun invoke() {
        // zoneState must already hold a value, or !! throws; copy keeps every other field of the
        // zone.
        val zone = holder.zoneState.value!!
                .copy(name = ShortSafeZoneName(repositoryName.name))
        holder.zoneState.value = zone
        // The presenter's navigator must be non-null at this point.
        presenter.addressResolver.loadAddress(zone, presenter.navigator!!)
    }

}
