/*
 * Stores and looks up which msisdn sent a chat message, as rows of user_chat_message, through
 * Room's adapters and one compiled query on the shared database. Each write runs in its own
 * transaction: beginTransaction, the adapter call, setTransactionSuccessful, then endTransaction
 * in finally. If the adapter throws, the success mark is skipped and nothing is committed. The
 * lookup runs outside any transaction. Every method first asserts that it is not called inside a
 * suspending transaction.
 */
package app.data.dao

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.data.entity.ChatReceiptRoom
import com.prinora.data.helper.WolaMapsRoomDatabase

/**
 * Writes and reads user_chat_message rows, which link a message to the msisdn of its sender.
 */
class PendingDelegationMessageDaoImpl(private val database: WolaMapsRoomDatabase) : ChatMessageDaoBase() {

    private val insertionAdapter = object : EntityInsertionAdapter<ChatReceiptRoom>(database) {
        // OR ABORT makes a constraint violation fail the statement and throw, instead of replacing
        // or ignoring the existing row.
        override fun createQuery() = "INSERT OR ABORT INTO `user_chat_message` (`msisdn`,`chat_message_id`) VALUES (?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: ChatReceiptRoom) {
            statement.bindString(1, entity.msisdn)
            statement.bindString(2, entity.chat_message_id)
        }
    }

    private val updateAdapter = object : EntityDeletionOrUpdateAdapter<ChatReceiptRoom>(database) {
        override fun createQuery() =
            "UPDATE OR ABORT `user_chat_message` SET `msisdn` = ?,`chat_message_id` = ? WHERE `msisdn` = ? AND `chat_message_id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: ChatReceiptRoom) {
            statement.bindString(1, entity.msisdn)
            statement.bindString(2, entity.chat_message_id)
            // Slots 3 and 4 repeat the entity's own two values for the WHERE clause, so the row is
            // matched by the same msisdn and message id that are written.
            statement.bindString(3, entity.msisdn)
            statement.bindString(4, entity.chat_message_id)
        }
    }

    override fun updateChatReceipt(receipt: ChatReceiptRoom): Int {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            // handle returns the number of rows changed, which is 0 when no row matches both
            // columns.
            val updated = updateAdapter.handle(receipt)
            database.setTransactionSuccessful()
            return updated
        } finally {
            database.endTransaction()
        }
    }

    override fun insertChatReceipt(receipt: ChatReceiptRoom): Long {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            // insertAndReturnId returns the SQLite rowid of the new row.
            val rowId = insertionAdapter.insertAndReturnId(receipt)
            database.setTransactionSuccessful()
            return rowId
        } finally {
            database.endTransaction()
        }
    }

    override fun getSenderForChatMessage(chatMessageId: String): ChatReceiptRoom {
        // The query is acquired from Room's pool with one argument slot, and the finally block
        // releases it back after the cursor is closed.
        val query = RoomSQLiteQuery.acquire("SELECT msisdn, chat_message_id FROM user_chat_message WHERE chat_message_id = ?", 1)
        query.bindString(1, chatMessageId)
        database.assertNotSuspendingTransaction()
        val cursor = query(database, query, false, null)
        try {
            // check throws IllegalStateException when no row has this message id. If several rows
            // match, only the first is read.
            check(cursor.moveToFirst()) { "No sender stored for chat message $chatMessageId" }
            return ChatReceiptRoom(cursor.getString(0), cursor.getString(1))
        } finally {
            cursor.close()
            query.release()
        }
    }
}
