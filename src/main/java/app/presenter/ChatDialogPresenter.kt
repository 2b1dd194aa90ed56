/*
 * Links the web browser dialog to the activity navigator, and confirming the dialog does nothing.
 */
package app.presenter

import app.dialog.WebBrowserDialog
import app.navigation.view.ActivityView
import app.ui.dialog.DialogPresenter

class ChatDialogPresenter(dialog: WebBrowserDialog, navigator: ActivityView) : DialogPresenter<WebBrowserDialog, ActivityView>(
    dialog,
    navigator
) {
    override fun onConfirm() {
    }
}
