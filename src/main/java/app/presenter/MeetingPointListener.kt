/*
 * Handles the meeting point dialog's edit and directions actions for the map presenter.
 */
package app.presenter

import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.SafeZone
import app.dialog.MeetingPointDialog

class MeetingPointListener(val presenter: MapPresenter) : MeetingPointDialog.MeetingPointActions {
    override fun onEditMeetingPoint(point: MeetingPoint?, zone: SafeZone?) {
        if (point != null) {
            presenter.editMeetingPoint()
        }
    }

    override fun onGetDirections(point: MeetingPoint?, zone: SafeZone?) {
        // A point's location takes precedence over the zone centre, and with no point the zone
        // must be non-null. Navigation happens only when the presenter has a directions target.
        val location: GeoPoint = point?.location ?: zone!!.center
        if (presenter.directionsTarget != null) {
            presenter.navigator.navigateToDestination(location, presenter.view)
        }
    }
}
