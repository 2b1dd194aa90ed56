/*
 * Describes a chat message attachment by duration, resource string, width and height, all
 * defaulting to zero or empty; equality and hashing compare these four fields by value.
 */
package com.prinora.domain.entity

class ChatMessageAttachment(
        val duration: Int = 0,
        var resource: String = "",
        val width: Int = 0,
        val height: Int = 0
) : BaseEntity {
    override fun equals(other: Any?): Boolean =
            when {
                this === other -> true
                other is ChatMessageAttachment -> {
                    duration == other.duration &&
                            resource == other.resource &&
                            width == other.width &&
                            height == other.height
                }
                else -> false
            }

    /**
     * Uses the same fields as equals, so equal attachments hash alike; because resource is var,
     * changing it alters the hash of an object already stored in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result = duration
        result = 31 * result + resource.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        return result
    }

    override fun toString(): String {
        return "ChatMessageAttachment(duration=$duration, resource=$resource, width=$width, height=$height)"
    }

}
