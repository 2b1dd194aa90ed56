/*
 * Runs when the camera animation for a tapped marker finishes and opens that marker's dialog. On
 * the USER_INTERACTIONS tab this is a details dialog for the marker's member; on any other tab it
 * is a dialog placed at the marker's screen position. The marker id is stored as selected, and the
 * marker stays hidden while its dialog shows. Dismissing clears the selection and shows the marker
 * again.
 */
package app.presenter

import app.chat.adapter.MapMarkerHandler
import app.dialog.MarkerDetailsDialog
import app.dialog.SelectWolaDialog
import app.ui.screens.PhotosView.HomeTab
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class MarkerInfoWindowCallback(
    private val userMarker: MapMarkerHandler,
    private val presenter: MapPresenter,
    private val marker: Marker,
    private val markerId: String
) : GoogleMap.CancelableCallback {

    override fun onFinish() {

        // This is set before the tab check, so it stays set when USER_INTERACTIONS has no member
        // and no dialog opens.
        presenter.selectedMarkerId = markerId

        when (presenter.view.getTab()) {

            HomeTab.USER_INTERACTIONS -> {

                val member = userMarker.member

                if (member != null) {

                    val dialog = MarkerDetailsDialog(
                        presenter.navigatorImpl(), member,
                        presenter.geoPoint,
                        userMarker.markerRenderer.avatarState,
                        presenter.realtimeProvider,
                        null,
                        onSendSmsClick = {

                            presenter.navigator.openSmsApp(member.user.msisdn)
                        },

                        onGetDirectionsClick = {

                            member.user.realtimeInfo?.location?.let {

                                // Directions start only when the member's realtime info has a
                                // location.
                                presenter.navigator.navigateToDestination(it, presenter.view)
                            }
                        })

                    dialog.setOnDismissListener { presenter.selectedMarkerId = null; userMarker.setMarkerVisible(true) }

                    // The device status is refreshed before the marker is hidden and the dialog
                    // shown.
                    userMarker.updateDeviceStatus()
                    userMarker.setMarkerVisible(false)

                    dialog.show()
                }
            }
            else -> {

                // Converts the marker's map position to screen pixels so the dialog can be placed
                // at the marker.
                val clickLocation = presenter.googleMap!!.projection.toScreenLocation(marker.position)

                val dialog = SelectWolaDialog(presenter.navigatorImpl(), userMarker.user!!,
                    clickLocation, userMarker, RelationshipActionListener(presenter))

                dialog.setOnDismissListener { presenter.selectedMarkerId = null; userMarker.setMarkerVisible(true) }
                // The dialog is also kept on the presenter.
                presenter.wolaDialog = dialog

                userMarker.updateDeviceStatus()
                userMarker.setMarkerVisible(false)

                dialog.show()
            }
        }
    }

    /**
     * onCancel() intentionally does nothing.
     */
    override fun onCancel() {}
}
