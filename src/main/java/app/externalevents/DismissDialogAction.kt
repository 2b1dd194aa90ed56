/*
 * A stateless dialog action that dismisses whichever dialog it is given.
 */
package app.externalevents

import app.dialog.BaseNavigatorDialog

object DismissDialogAction : (BaseNavigatorDialog) -> Unit {
    override fun invoke(dialog: BaseNavigatorDialog) = dialog.dismiss()
}
