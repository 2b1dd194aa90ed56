package app.data.dao

import app.data.entity.ChatMessageRoom
import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.domain.entity.ChatMessage

abstract class ChatMessageRepository(db: WolaMapsRoomDatabase) {

    private val chatMessageMapper = db.chatMessageMapper

    private val unreadChatCountMapper = db.unreadChatCountMapper

    private val userRepository = db.getContactDao()

    private val userChatMessageDao = db.getUserDao()

    private val relationshipMakerRepository = db.getLayerDao()

    private val chatDao = db.dependencyInjector.chatDao()

    private val eventBus = db.dependencyInjector.eventBus()

    /**
     * Insert a new [ChatMessage]
     * @return true if the chat message was inserted
     */
    abstract fun insertChatMessage(chatMessage: ChatMessage): Boolean

    /**
     * Get the unread messages count for the relationship [relationshipId]
     */
    abstract fun getUnreadCount(relationshipId: String): Long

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
