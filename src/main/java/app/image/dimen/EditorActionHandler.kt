/*
 * On the IME send action, runs the callback with the EditText given at construction and returns
 * true. Any other action returns false, leaving it to default handling.
 */
package app.image.dimen

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

internal class EditorActionHandler(
    private val editText: EditText,
    private val callback: (EditText) -> Unit
) : TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            callback(editText)
            return true
        }
        return false
    }

}
