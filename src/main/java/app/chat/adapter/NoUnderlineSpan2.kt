package app.chat.adapter

import android.view.View

/**
 * The span a chat bubble lays over its whole text: link styling without the underline, and no
 * action of its own when the text is tapped.
 */
class NoUnderlineSpan2 : NoUnderlineSpan() {
    override fun onClick(widget: View) = Unit
}
