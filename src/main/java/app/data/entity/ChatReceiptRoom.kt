/*
 * Room table linking a msisdn to a chat message id; only the pair must be unique.
 */
package app.data.entity

import androidx.room.Entity

@Entity(primaryKeys = ["msisdn", "chat_message_id"])
class ChatReceiptRoom(
    var msisdn: String,
    var chat_message_id: String
) : RoomEntity
