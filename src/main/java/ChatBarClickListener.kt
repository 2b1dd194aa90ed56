/*
 * Switches a ChatBar between its collapsed chat button and its open message editor, cancels a
 * recording, or sends a message, picked by the action number fixed at construction. Each branch
 * works directly on the ChatBar's views, the input method service and its optional callbacks.
 */
import android.content.Context
import android.view.View
import android.view.View.OnClickListener
import android.view.inputmethod.InputMethodManager
import com.prinora.maps.component.ChatBar

// action 0 closes the message editor, 1 opens it, 2 cancels recording, 3 sends the message
internal class ChatBarClickListener(val action : Int, val co : ChatBar) : OnClickListener {
    override fun onClick(v: View?) {
        when(action) {
            0 -> {
                    co.chatButton.visibility = View.VISIBLE
                    co.chatEditor.setVisibility(View.INVISIBLE)
                    // Focus is dropped before the keyboard is hidden, so the field does not keep
                    // input focus once the editor is invisible.
                    co.messageInput.clearFocus()
                    val imm = co.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(co.messageInput.windowToken, 0);

                    co.chatBarCallbacks?.onMessageInput()
                }
            2 -> {
                        co.chatBarCallbacks?.onRecordingCancelled()
                }
            1 -> {
                        co.chatButton.visibility = View.INVISIBLE
                        co.chatEditor.setVisibility(View.VISIBLE)
                        co.messageInput.requestFocus()
                        // Opening the editor also reports a cancelled recording to the callbacks.
                        co.chatBarCallbacks?.onRecordingCancelled()

                        // Focus is requested first because showSoftInput acts on the focused view,
                        // and SHOW_IMPLICIT marks this as an implicit request rather than a forced
                        // one.
                        val imm = co.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(co.messageInput, InputMethodManager.SHOW_IMPLICIT);
                    }
            3 -> {
                        // Sending is left to ChatBar's own sendMessage.
                        ChatBar.sendMessage(co)
                    }
            else -> throw NullPointerException()
        }
    }
}
