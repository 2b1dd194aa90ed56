/*
 * Runs once the Google map is ready: applies the app's map setup, stores the map on the presenter,
 * clears markers, installs camera and marker listeners and refreshes markers.
 */
package app.presenter

import app.core.Thunk
import app.util.configureMapForFami
import com.google.android.gms.maps.GoogleMap

class MapReadyAction(val owner: MapPresenter,
                     val map: GoogleMap) : Thunk
{
    override fun invoke()
    {
        configureMapForFami(map, owner.appContext)
        // Stored before the listener lines, whose !! reads depend on it.
        owner.googleMap = map
        owner.clearMarkers(null)
        owner.googleMap!!.setOnCameraChangeListener(CameraGestureListener(this))
        owner.googleMap!!.setOnMarkerClickListener(MapMarkerClickListener(this))
        owner.refreshMarkers()
    }
}
