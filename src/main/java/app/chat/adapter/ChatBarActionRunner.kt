/*
 * Passes the stored enabled flag and value to the listener's onRecordingStopped each time it is
 * invoked.
 */
package app.chat.adapter

import com.prinora.maps.component.ChatBar

class ChatBarActionRunner(
    private val chatBarAction: ChatBar.ChatBarListener,
    private val enabled: Boolean,
    private val value: Int
) : () -> Unit {
    override fun invoke() {
        chatBarAction.onRecordingStopped(enabled, value)
    }
}
