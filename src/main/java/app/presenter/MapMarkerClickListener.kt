/*
 * Decides what a tap on a map marker does from its tag and title. Safe-zone markers and the user's
 * own marker zoom to level 17, and a safe zone also passes a ShowMembersDialogCallback. A title
 * equal to the meeting point's place id zooms with a meeting point listener. Any other title is
 * read as a user id whose marker handler chooses between an info window, opening its single group
 * and the default view. Every click is reported as consumed.
 */
package app.presenter

import app.core.Tracker
import app.ui.screens.PhotosView.HomeTab
import app.util.loadDefault
import app.util.navigateWithDefaults
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.UserId

class MapMarkerClickListener(private val mapController: MapController): GoogleMap.OnMarkerClickListener {
    override fun onMarkerClick(marker: Marker): Boolean {
        with(mapController.owner) {
            if (marker.tag is SafeZone) {
                // Zoom to the safe zone
                val safeZone = marker.tag as SafeZone
                with(safeZone.center) {
                    moveCamera(latitude, longitude, 17f, ShowMembersDialogCallback(mapController.owner, safeZone))
                }
            } else if (marker.tag is MapPresenter.MarkerTag){
                // My own marker: only zoom to it
                marker.position.run { moveCamera(latitude, longitude, 17f) }
            } else if (marker.title != null) {
                val meetingPointPlaceId = meetingPointMarker?.meetingPoint?.placeId?.value
                // With no meeting point marker the left side is null and never equals the non-null
                // title, so those markers fall through to the user-id branch.
                if (meetingPointPlaceId == marker.title) {
                    // Marker of the meeting point
                    moveCamera(marker.position.latitude, marker.position.longitude, 17f, MeetingPointListener3(this))
                } else {
                    // The marker title holds the user id
                    val title = marker.title
                    // A title with no matching handler does nothing, yet the click is still
                    // consumed.
                    val markerHandler = userMarkers[UserId(title)]
                    if (markerHandler != null) {
                        // Example: two relationships on HOME, or any count on USER_INTERACTIONS,
                        // shows the info window; exactly one on HOME opens that group; zero on
                        // HOME falls through to loadDefault.
                        if ((markerHandler.relationships.values.size > 1 && (view.getTab() === HomeTab.HOME)) || view.getTab() === HomeTab.USER_INTERACTIONS)
                        {
                            moveCamera(marker.position.latitude, marker.position.longitude, 17f, MarkerInfoWindowCallback(markerHandler, this, marker, title))
                        } else if (markerHandler.relationships.size == 1 && (view.getTab() === HomeTab.HOME)) {
                            // Exactly one group: open it
                            val entry = markerHandler.relationships.entries.iterator().next()
                            selectGroup(entry.value)
                            view.navigateWithDefaults(HomeTab.USER_INTERACTIONS, entry.value.id)
                        } else {
                            view.loadDefault()
                        }
                    }
                }
            } else {
                logger.logInfo(Tracker.LogLevel.MAP, "Clicked on marker $marker without title!", "MapPresenter")
            }
        }
        return true
    }

}
