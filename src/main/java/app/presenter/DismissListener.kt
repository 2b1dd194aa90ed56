/*
 * Handles dismissal of the map's dialog in three steps: it clears the presenter's activeDialog,
 * runs callDefault on the navigator, and then asks the marker handler to start location updates.
 */
package app.presenter

import android.content.DialogInterface
import app.chat.adapter.MapMarkerHandler
import app.util.callDefault

class DismissListener(private val presenter: MapPresenter,
                      private val dialogHandler: MapMarkerHandler) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        presenter.activeDialog = null
        presenter.navigator.callDefault()
        dialogHandler.startLocationUpdates()
    }

}
