package app.presenter

import android.content.DialogInterface

internal class NestedDialogDismissListener(
    val owner: PermissionDialogCallback
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        with(owner.owner) {
            // Clears the permission dialog reference on the owner's presenter whenever this dialog
            // is dismissed, so a later check can open it again.
            presenter.permissionDialog = null
        }
    }
}
