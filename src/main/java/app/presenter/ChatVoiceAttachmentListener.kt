/*
 * Forwards a tap on a message's audio attachment to the chat presenter with its duration, resource
 * and message. The attachment must be non-null.
 */
package app.presenter

import app.chat.adapter.ChatAdapter
import com.prinora.domain.entity.ChatMessage

class ChatVoiceAttachmentListener(private val presenter: ChatPresenter) : ChatAdapter.AudioClickListener {
    override fun onAudioClick(chatMessage: ChatMessage) {
        presenter.sendAudio(chatMessage.attachment!!.duration, chatMessage.attachment!!.resource, chatMessage)
    }
}
