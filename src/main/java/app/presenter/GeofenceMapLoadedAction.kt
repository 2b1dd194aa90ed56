/*
 * Runs once the map is loaded. It stores the map on the presenter, draws the edited safe zone's
 * center marker and radius circle, and sets the seek bar. The slider position is restored if the
 * presenter already holds one, otherwise it is derived from the radius. The edit repository must
 * already hold a safe zone, or the lookup throws.
 */
package app.presenter

import app.util.addGeofenceCircle
import app.util.addSafePointMarker
import app.util.toLatLng
import com.prinora.domain.entity.SafeZone
import com.google.android.gms.maps.GoogleMap

private class GeofenceMapLoadedAction(
    private val presenter: GeofenceEditorPresenter,
    private val map: GoogleMap,
): () -> Unit {
    override fun invoke() {
        presenter.logger.debug("GeofenceEditorPresenter", "onMapLoaded $map")
        presenter.map = map
        val safeZone: SafeZone = presenter.mEditRepository.get!!.safeZone.value!!
        val safePoint = safeZone.center.toLatLng()

        addSafePointMarker(map, safePoint)

        val radiusMeters = safeZone.radius.toDouble()
        // Position of the radius within the 25..1000 range
        val defaultProgress = (radiusMeters - 25.0) / 975.0

        presenter.safeZoneCircle = addGeofenceCircle(map, safePoint, radiusMeters)

        // A saved progress wins over the radius; e.g. with none saved, a 525 m radius gives (525 -
        // 25) / 975 ≈ 0.513.
        presenter.setSeekBarProgress(presenter.seekBarProgress.value ?: defaultProgress, false)
    }
}
