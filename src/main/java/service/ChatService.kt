package service

import app.image.loader.ChatMessageListener
import app.image.loader.ResultCallback
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.ChatMessageUpdatedFields
import com.prinora.domain.entity.SearchText
import com.prinora.domain.entity.UnreadChatCount
import com.prinora.domain.exceptions.WolaException
import java.io.File

/**
 * Only loadMessages, searchMessages and getUnreadChats declare WolaException for Java callers.
 */
interface ChatService {

    fun deleteConversation(conversationId: String)

    fun clearHistory()

    /**
     * conversationId is a Long here but a String in deleteConversation, getPendingMessages and
     * markConversationRead.
     */
    @Throws(WolaException::class)
    fun loadMessages(conversationId: Long): List<ChatMessage>

    /**
     * The Boolean result is the only failure signal, since no exception is declared.
     */
    fun trySendMessage(userId: String, message: ChatMessage): Boolean

    fun getConversation(userId: String, updateRead: Boolean): List<ChatMessage>

    @Throws(WolaException::class)
    fun searchMessages(searchText: SearchText): List<ChatMessage>

    fun subscribeMessages(
        userId: String,
        listener: ChatMessageListener,
        markAsReceived: Boolean,
    )

    fun getPendingMessages(conversationId: String): List<ChatMessage>

    fun removeMessage(message: ChatMessage): Boolean

    fun getUnreadMessageCount(userId: String): Long

    fun markConversationRead(conversationId: String)

    fun isEditable(message: ChatMessage): Boolean

    /**
     * The result arrives asynchronously as ChatMessageUpdatedFields through callback.
     */
    fun updateMessage(
        message: ChatMessage,
        callback: ResultCallback<ChatMessageUpdatedFields>,
    )

    fun uploadAttachment(file: File, fileName: String, callback: ResultCallback<String>)

    @Throws(WolaException::class)
    fun getUnreadChats(): List<UnreadChatCount>

    fun connect()
}
