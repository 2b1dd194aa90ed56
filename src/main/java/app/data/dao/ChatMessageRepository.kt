package app.data.dao

import androidx.room.Query
import app.data.entity.ChatMessageRoom
import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.ChatMessage

abstract class ChatMessageRepository(db: WolaMapsRoomDatabase) {

    @JvmField val chatMessageMapper = db.chatMessageMapper

    @JvmField val unreadChatCountMapper = db.unreadChatCountMapper

    @JvmField val userRepository = db.getContactDao()

    @JvmField val userChatMessageDao = db.getUserDao()

    @JvmField val relationshipMakerRepository = db.getLayerDao()

    @JvmField val eventBus = db.dependencyInjector.eventBus

    @JvmField val tracker = db.dependencyInjector.tracker

    /**
     * Insert a new [ChatMessage]
     * @return true if the chat message was inserted
     */
    abstract fun insertChatMessage(chatMessage: ChatMessage): Boolean

    /**
     * Get the unread messages count for the relationship [relationshipId]
     */
    abstract fun getUnreadCount(relationshipId: String): Long

    /** The relationship's messages, oldest first. */
    fun getConversation(relationshipId: String): List<ChatMessage> =
        getConversationRooms(relationshipId, null).map(::hydrateChatMessage)

    /** The relationship's unread messages, oldest first. */
    fun getConversationAlerts(relationshipId: String): List<ChatMessage> =
        getConversationRooms(relationshipId, true).map(::hydrateChatMessage)

    /** The relationship's messages not sent yet, oldest first. */
    fun getPendingMessages(relationshipId: String): List<ChatMessage> =
        getMessageRoomsWithStatus(relationshipId, ChatMessage.Status.PENDING.value).map(::hydrateChatMessage)

    /** The server time of the relationship's newest sent message, null when none is stored. */
    @Query("SELECT MAX(created) FROM chat_message WHERE relationshipId = :relationshipId AND created > 0")
    abstract fun getLastCreated(relationshipId: String): Long?

    @Query(
        """
        SELECT * FROM chat_message
        WHERE relationshipId = :relationshipId AND (:unread IS NULL OR unread = :unread)
        ORDER BY (CASE WHEN created > 0 THEN created ELSE clientCreated END) ASC
        """
    )
    protected abstract fun getConversationRooms(relationshipId: String, unread: Boolean?): List<ChatMessageRoom>

    @Query(
        """
        SELECT * FROM chat_message
        WHERE relationshipId = :relationshipId AND status = :status
        ORDER BY clientCreated ASC
        """
    )
    protected abstract fun getMessageRoomsWithStatus(relationshipId: String, status: Int): List<ChatMessageRoom>

    /**
     * @param chatMessageRoom the [ChatMessageRoom] entity of a chat message
     * @return a [ChatMessage] with its sender
     */
    fun hydrateChatMessage(chatMessageRoom: ChatMessageRoom): ChatMessage {
        val message = chatMessageMapper.map(chatMessageRoom)
        // The sender is read by the mapped message id and used without a null check, so every
        // stored message needs a linked sender.
        val sender = userChatMessageDao.getSenderForChatMessage(message.id)
        // The user is resolved again by msisdn so the message carries the stored user rather than
        // just the sender row.
        message.user = userRepository.getUserByMsisdn(sender.msisdn)
        return message
    }
}
