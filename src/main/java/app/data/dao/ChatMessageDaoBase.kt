package app.data.dao

import androidx.room.Insert
import androidx.room.Transaction
import androidx.room.Update
import app.data.entity.ChatReceiptRoom

abstract class ChatMessageDaoBase {

    /**
     * The transaction keeps the update and the fallback insert together, so both are committed or
     * neither is.
     */
    @Transaction
    open fun insertUserChatMessage(msisdn: String, chatMessageId: String) {
        val receipt = ChatReceiptRoom(msisdn = msisdn, chat_message_id = chatMessageId)
        // Update first; insert only when no existing row was updated
        if (updateChatReceipt(receipt) != 1) {
            if (insertChatReceipt(receipt) < 0) {
                throw Exception("Error saving user chat message $receipt")
            }
        }
    }

    @Update
    protected abstract fun updateChatReceipt(receipt: ChatReceiptRoom): Int

    @Insert
    protected abstract fun insertChatReceipt(receipt: ChatReceiptRoom): Long

    /** The row naming the sender of [chatMessageId]; throws when the message has none. */
    abstract fun getSenderForChatMessage(chatMessageId: String): ChatReceiptRoom
}
