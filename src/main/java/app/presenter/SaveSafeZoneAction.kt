package app.presenter

import com.prinora.domain.entity.ShortSafeZoneName
import com.prinora.maps.WriteGeofenceEditRepositoryLocation

class SaveSafeZoneAction(private val holder: GeofenceDetailsPresenter.PresenterState,
                         private val presenter: GeofenceDetailsPresenter,
                         private val repositoryLocation: WriteGeofenceEditRepositoryLocation) : () -> Unit {

    /**
     * Copies the zone with the picked place's name and centre (a place without a location keeps
     * the old centre), publishes it, then resolves the address of the moved zone.
     */
    override fun invoke() {
        val old = holder.zoneState.value!!
        val zone = old.copy(name = ShortSafeZoneName(repositoryLocation.label), center = repositoryLocation.geoPoint ?: old.center)
        holder.zoneState.value = zone
        presenter.addressResolver.loadAddress(zone, presenter.navigator!!)
    }
}
