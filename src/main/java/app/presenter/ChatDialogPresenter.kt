package app.presenter

import app.dialog.DialogContracts
import app.navigation.view.ActivityView
import app.ui.dialog.DialogPresenter

class ChatDialogPresenter(dialog: DialogContracts.ChatDialog, navigator: ActivityView) : DialogPresenter<DialogContracts.ChatDialog, ActivityView>(
    dialog,
    navigator
) {
    /**
     * Confirming this dialog performs no action.
     */
    override fun onConfirm() {
    }
}
