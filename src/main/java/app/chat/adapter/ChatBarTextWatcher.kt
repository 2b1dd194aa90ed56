/*
 * Switches the chat bar between a send button and the mic and picture buttons, depending on
 * whether the typed text has any non-whitespace content.
 */
package app.chat.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.prinora.maps.component.ChatBar

internal class ChatBarTextWatcher(private val chatBar: ChatBar) : TextWatcher {

    override fun afterTextChanged(editableText: Editable) {
        val s = editableText.toString()
        var startTrim = 0
        var endTrim = s.length - 1
        var startBool = false

        // Skips leading, then trailing whitespace and control characters
        while (startTrim <= endTrim) {
            // Any character at or below ' ' counts as trimmable; this scans from the front until a
            // kept character, then from the back.
            val doStartTrim = if (s[if (startBool == false) startTrim else endTrim] <= ' ') 1 else 0
            if (!startBool) {
                if (doStartTrim == 0) startBool = true else startTrim++
            } else {
                if (doStartTrim == 0) break else endTrim--
            }
        }

        // For example, "  hi \n" gives startTrim 2 and endTrim 3, so the length is 2. An empty or
        // all-blank text makes startTrim pass endTrim, which gives length 0.
        val trimmedLength = s.subSequence(startTrim, endTrim + 1).toString().length

        if (trimmedLength > 0) {
            chatBar.sendButton.visibility = View.VISIBLE
            chatBar.micButton.visibility = View.GONE
            chatBar.picButton.visibility = View.GONE
        } else {
            chatBar.sendButton.visibility = View.GONE
            chatBar.micButton.visibility = View.VISIBLE
            chatBar.picButton.visibility = View.VISIBLE
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
    }
}
