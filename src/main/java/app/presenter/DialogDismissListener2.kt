/*
 * When the dialog is dismissed, makes the map marker visible again and restarts location updates
 * through the marker handler passed in.
 */
package app.presenter

import android.content.DialogInterface
import app.chat.adapter.MapMarkerHandler

class DialogDismissListener2(
        presenter: MapPresenter,
        val dialogController: MapMarkerHandler)
    : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        dialogController.setMarkerVisible(true)
        dialogController.startLocationUpdates()
    }
}
