/*
 * Pairs a dialog with a navigator for subclasses that implement onConfirm; dismiss2 closes the
 * dialog through AlertDialog.
 */
package app.ui.dialog

import android.app.AlertDialog
import app.dialog.BaseDialog
import app.navigation.view.ActivityView

abstract class DialogPresenter<D : BaseDialog, out N : ActivityView>(
   val dialog: D,
   val navigator: N
) {
   fun dismiss2() {
      (dialog as AlertDialog).dismiss()
   }

   abstract fun onConfirm()
}
