/*
 * Holds one chat message with a random UUID id, -1 timestamps and PENDING status by default; its
 * mutable status, attachment and created fields are changed in place as the message is processed.
 */
package com.prinora.domain.entity

import java.util.UUID

class ChatMessage(
        var id: String = UUID.randomUUID().toString(),
        var relationshipId: String?,
        val type: Type,
        val message: String? = "",
        var created: Long = -1L,
        val clientCreated: Long = -1L,
        var user: User? = null,
        var attachment: ChatMessageAttachment? = null,
        var status: Status = Status.PENDING,
        var sender: String?,
        var unread: Boolean = true
) : BaseEntity {

    /**
     * True only for UPLOADED, SENT or FAILED_SENT with an attachment resource starting with
     * "http"; a null attachment yields null, which fails the == true check. For example, SENT with
     * a resource of "/tmp/a.jpg" gives false.
     */
    fun isUploadFinished(): Boolean =
            (status == Status.UPLOADED || status == Status.SENT || status == Status.FAILED_SENT) && attachment?.resource?.startsWith("http") == true

    override fun toString(): String {
        return "ChatMessage(id='$id', relationshipId='$relationshipId', message='$message', " +
                "created=$created, clientCreated=$clientCreated, status=$status)"
    }

    enum class Type {
        TEXT, AUDIO, IMAGE, USER_ADDED, USER_REMOVED, DAY;

        companion object
    }

    enum class Status(val value: Int) {
        PENDING(0),
        UPLOADED(1),
        CANCEL_UPLOAD(2),
        FAILED_UPLOAD(3),
        SENT(4),
        FAILED_SENT(5),
        PUSH(6);

        companion object
    }

}
