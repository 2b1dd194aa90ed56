/*
 * Opens the meeting-point dialog for a safe zone once a map camera animation finishes; a cancelled
 * animation does nothing.
 */
package app.presenter

import app.dialog.MeetingPointDialog
import com.google.android.gms.maps.GoogleMap
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.User
import com.prinora.domain.entity.UserId

class ShowMembersDialogCallback(
        private val presenter: MapPresenter, private val safeZone: SafeZone
) : GoogleMap.CancelableCallback {
    override fun onCancel() {
    //No-op
    }

    override fun onFinish() {
        // Nothing opens without a loaded relationship. The dialog lists the user of each active
        // member that has a marker, and members without one are skipped.
        presenter.relationship?.let { relationship ->
            MeetingPointDialog(presenter.activity,
                    userList = relationship
                            .activeMemberList()
                            .mapNotNull { UserId(it.user.id).let { presenter.markers[it]?.user } },
                    safeZone = safeZone,
                    actionsListener = MeetingPointListener2(relationship, presenter, safeZone)).show()
        }
    }

}
