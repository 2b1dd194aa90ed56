/*
 * Chat operations come in two styles: synchronous calls that return lists, Booleans or counts, and
 * updateMessage and uploadAttachment, which answer through ResultCallback. Live updates come
 * through subscribeMessages, whose ChatMessageListener receives both a loaded list and single new
 * messages. Most conversation-keyed calls take a RelationshipId.
 */
package service

import app.image.loader.ChatMessageListener
import app.image.loader.ResultCallback
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.ChatMessageUpdatedFields
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.SearchText
import com.prinora.domain.entity.UnreadChatCount
import com.prinora.domain.exceptions.WolaException
import java.io.File

interface ChatService {

    fun deleteConversation(conversationId: RelationshipId)

    fun clearHistory()

    /**
     * conversationId is a Long here but a RelationshipId in deleteConversation and
     * getPendingMessages.
     */
    @Throws(WolaException::class)
    fun loadMessages(conversationId: Long): List<ChatMessage>

    fun replaceMessage(oldChatMessageId: String, message: ChatMessage): Boolean

    fun getConversation(relationshipId: RelationshipId, updateRead: Boolean): List<ChatMessage>

    @Throws(WolaException::class)
    fun searchMessages(searchText: SearchText): List<ChatMessage>

    /**
     * markAsReceived is a bare Boolean in the last position, so naming it at the call site keeps
     * its meaning visible.
     */
    fun subscribeMessages(
        relationshipId: RelationshipId,
        listener: ChatMessageListener,
        markAsReceived: Boolean,
    )

    fun getPendingMessages(conversationId: RelationshipId): List<ChatMessage>

    fun removeMessage(message: ChatMessage): Boolean

    fun getUnreadMessageCount(relationshipId: RelationshipId): Long

    fun markConversationRead(conversationId: String)

    fun isEditable(message: ChatMessage): Boolean

    /**
     * Success carries a ChatMessageUpdatedFields value rather than the whole ChatMessage.
     */
    fun updateMessage(
        message: ChatMessage,
        callback: ResultCallback<ChatMessageUpdatedFields>,
    )

    /**
     * The File and its name are passed separately, and success yields a String.
     */
    fun uploadAttachment(file: File, fileName: String, callback: ResultCallback<String>)

    /**
     * Like loadMessages and searchMessages, this declares WolaException, which Java callers must
     * handle.
     */
    @Throws(WolaException::class)
    fun getUnreadChats(): List<UnreadChatCount>

    fun connect()
}
