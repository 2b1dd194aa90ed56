/*
 * Converts chat messages between the domain ChatMessage and the ChatMessageRoom row. toDto
 * replaces nulls with empty strings or zeros. map rebuilds the type and status enums from their
 * stored forms, so both methods must agree on those encodings.
 */
package app.mapper

import app.data.entity.ChatMessageRoom
import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.ChatMessageAttachment

class ChatMessageMapper : Mapper<ChatMessage, ChatMessageRoom> {
    /**
     * A null attachment is flattened to an empty resource and zero duration and size. As a result,
     * map restores a null attachment whenever the stored resource is empty.
     */
    fun toDto(type: ChatMessage): ChatMessageRoom {
        // Arguments are positional, so their order must match the ChatMessageRoom constructor. The
        // stored status.value must be one of the codes that map accepts.
        return ChatMessageRoom(
            type.id,
            type.relationshipId ?: "",
            type.type.toString(),
            type.message ?: "",
            type.created,
            type.clientCreated,
            type.attachment?.resource ?: "",
            type.attachment?.duration ?: 0,
            type.attachment?.width ?: 0,
            type.attachment?.height ?: 0,
            type.status.value,
            type.sender ?: "",
            type.unread
        )
    }

    override fun map(type: ChatMessageRoom): ChatMessage {
        // The stored type is matched against each ChatMessage.Type's toString, which is the text
        // toDto writes. first throws NoSuchElementException when nothing matches.
        return ChatMessage(
            type.messageId,
            type.relationshipId,
            ChatMessage.Type.values().first { it.toString() == type.type },
            type.message,
            type.createdAt,
            type.updatedAt,
            null,
            if (type.attachment.isNullOrEmpty()) null else ChatMessageAttachment(
                type.duration,
                type.attachment,
                type.width,
                type.height
            ),
            when (type.status) {
                // Codes 0 to 6 map to seven states, so a stored 4 reads back as SENT; any other
                // code throws IllegalArgumentException.
                0 -> ChatMessage.Status.PENDING
                1 -> ChatMessage.Status.UPLOADED
                2 -> ChatMessage.Status.CANCEL_UPLOAD
                3 -> ChatMessage.Status.FAILED_UPLOAD
                4 -> ChatMessage.Status.SENT
                5 -> ChatMessage.Status.FAILED_SENT
                6 -> ChatMessage.Status.PUSH
                else -> throw IllegalArgumentException("Unexpected status ${type.status}")
            },
            type.sender,
            type.delivered
        )
    }
}
