package app.presenter

import android.content.DialogInterface

internal class NestedDialogDismissListener(
    val owner: PermissionDialogCallback
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        with(owner.owner) {
            // Clears the active dialog reference on the owner's presenter whenever this dialog is
            // dismissed.
            presenter.activeDialog = null
        }
    }
}
