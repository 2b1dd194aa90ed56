/*
 * Receives chat messages either as a whole loaded list at once or as one new message.
 */
package app.image.loader

import com.prinora.domain.entity.ChatMessage

interface ChatMessageListener {

    fun onMessagesLoaded(messages: List<ChatMessage>)

    fun onMessageReceived(message: ChatMessage)
}
