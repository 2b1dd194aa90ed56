/*
 * Sends the chat message on Enter or the IME Done action.
 */
package app.chat.adapter

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.prinora.maps.component.ChatBar

class ChatBarEditorListener(private val chatBar: ChatBar) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, i: Int, event: KeyEvent?): Boolean {
        // The && binds first, so Done counts even without a key event.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || i == EditorInfo.IME_ACTION_DONE) {
            // Enter is consumed on both down and up but sends only on down, so each press sends
            // once.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) ChatBar.sendMessage(chatBar)
            return true
        }
        return false
    }
}
