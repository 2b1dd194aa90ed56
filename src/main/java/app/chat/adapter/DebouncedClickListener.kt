/*
 * Runs the action on click after cancelling the view's pending input events; below API 19, a
 * CheckBox instead has its click-time checked state posted back.
 */
package app.chat.adapter

import android.os.Build
import android.view.View
import android.widget.CheckBox

class DebouncedClickListener(private val action: () -> Unit) : NoUnderlineSpan() {

    override fun onClick(widget: View) {
        if (Build.VERSION.SDK_INT >= 19) {
            widget.cancelPendingInputEvents()
        } else if (widget is CheckBox) {
            val checked = widget.isChecked

            widget.post {
                widget.isChecked = checked
            }
        }

        action()
    }
}
