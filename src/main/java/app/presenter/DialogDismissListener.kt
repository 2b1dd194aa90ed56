/*
 * Clears the map presenter's active dialog reference when the dialog is dismissed.
 */
package app.presenter

import android.content.DialogInterface

class DialogDismissListener(
    val owner: MapPresenter
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        with(owner) {
            owner.activeDialog = null
        }
    }
}
