/*
 * Room table of delivery records for chat messages, with id generated by Room when left at 0.
 */
package app.data.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * chatMessageId must match a ChatMessageRoom messageId; deleting that message deletes these rows,
 * and the index spares that delete a full scan.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = ChatMessageRoom::class,
            parentColumns = ["messageId"],
            childColumns = ["chatMessageId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = ["chatMessageId"]),
    ]
)
/**
 * retryCount and deliveredAt default to 0, so a new record can omit them.
 */
class DeliveryRoom(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val retryCount : Int = 0,
    val chatMessageId: String?,
    val recipient: String?,
    val deliveryState: String?,
    val errorCode: String?,
    val deliveredAt: Long = 0,
)
