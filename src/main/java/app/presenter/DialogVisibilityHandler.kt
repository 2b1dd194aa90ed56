/*
 * Shows the wrapped dialog when it is called with visible true. The result argument is ignored,
 * and visible false does nothing.
 */
package app.presenter

import app.dialog.SelectWolaDialog

class DialogVisibilityHandler(private val dialog: SelectWolaDialog) : (Int, Boolean) -> Unit {

    override fun invoke(result: Int, visible: Boolean) {
        if (visible) {
            dialog.show()
        }
    }

}
