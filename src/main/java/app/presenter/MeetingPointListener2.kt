/*
 * Reacts to the actions of the meeting-point dialog on the map. Editing opens the geofence details
 * screen for this relationship. Getting directions asks the navigator to route to the chosen
 * point.
 */
package app.presenter

import app.dialog.MeetingPointDialog
import app.navigation.view.Navigator
import app.util.newGeofenceDetailsView
import app.util.showFragmentDefault
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SafeZone

class MeetingPointListener2(private val relationship: Relationship,
                            private val presenter: MapPresenter,
                            geofence: SafeZone?) : MeetingPointDialog.MeetingPointActions {

    /**
     * With no geofence nothing opens. The navigator must be both a Navigator and a
     * ProfileEditView, or one of the casts throws.
     */
    override fun onEditMeetingPoint(meetingPoint: MeetingPoint?, geofence: SafeZone?) {
        geofence?.let {
            (presenter.navigator as Navigator).showFragmentDefault(
                    newGeofenceDetailsView(presenter.navigator as ProfileEditView, relationship, it))
        }
    }

    override fun onGetDirections(meetingPoint: MeetingPoint?, geofence: SafeZone?) {
        // The meeting point's location wins; with no meeting point the geofence center is used,
        // and a null geofence then throws.
        val destinationLocation: GeoPoint = meetingPoint?.location ?: geofence!!.center
        // Routing runs only while the presenter has a pendingMeetingPoint, but the destination
        // comes from the arguments, not from that pending value.
        presenter.pendingMeetingPoint?.let {
            presenter.navigator.navigateToDestination(destinationLocation, presenter.view)
        }
    }

}
