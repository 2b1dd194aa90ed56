/*
 * Leaves recording mode: shows the chat bar layout, hides the recorder bar and makes the mic fully
 * opaque again.
 */
package app.chat.adapter

import android.view.View
import com.prinora.maps.component.ChatBar

class ChatBarRecordingReset(private val chatBar: ChatBar) : Runnable {
    override fun run() {
        chatBar.chatBarLayout.visibility = View.VISIBLE
        chatBar.recorderBar.visibility = View.GONE
        chatBar.recordingMic.alpha = 1f
    }
}
