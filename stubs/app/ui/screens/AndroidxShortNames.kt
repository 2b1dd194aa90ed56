// androidx AlertDialog.Builder and RecyclerView under the short member names the screens of this
// package call: b() sets the positive button, c() shows the dialog, j0() scrolls to a position.
package app.ui.screens

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

fun AlertDialog.Builder.b(textId: Int, listener: (DialogInterface, Int) -> Unit): AlertDialog.Builder =
    setPositiveButton(textId) { dialog, which -> listener(dialog, which) }

fun AlertDialog.Builder.c(): AlertDialog = show()

fun RecyclerView.j0(position: Int) = scrollToPosition(position)
