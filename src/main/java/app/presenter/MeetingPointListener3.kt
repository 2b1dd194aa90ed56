/*
 * Once the camera animation finishes, opens a meeting point dialog listing the active members that
 * have map markers; nothing opens without a relationship.
 */
package app.presenter

import app.dialog.MeetingPointDialog
import com.prinora.domain.entity.UserId
import com.google.android.gms.maps.GoogleMap

class MeetingPointListener3(private val presenter: MapPresenter): GoogleMap.CancelableCallback {
    override fun onCancel() {

    }

    override fun onFinish() {
        val relationship = presenter.relationship
        if (relationship != null) {
            val markers = presenter.markers
            // Members with no marker on the map are left out of the dialog's list.
            val users = relationship.activeMemberList().mapNotNull { value -> markers[UserId(value.user.id)]?.user }

            // Throws if no meeting point marker or meeting point is set.
            val meetingPoint = presenter.meetingPointMarker!!.meetingPoint!!
            val listener = MeetingPointListener(presenter)

            val meetingPointDialog = MeetingPointDialog(presenter.activity, meetingPoint, userList = users, actionsListener = listener)
            meetingPointDialog.show()
        }
    }
}
