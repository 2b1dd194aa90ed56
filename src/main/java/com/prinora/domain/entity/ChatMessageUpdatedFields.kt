/*
 * Pairs a firebaseId with an optional created time and compares both by value, so two instances
 * with the same id and time are equal and hash alike.
 */
package com.prinora.domain.entity

class ChatMessageUpdatedFields(
        val firebaseId: String,
        val created: Long?
) {

    override fun equals(other: Any?): Boolean =
            when {
                this === other -> true
                other is ChatMessageUpdatedFields -> {
                    firebaseId == other.firebaseId &&
                            created == other.created
                }
                else -> false
            }

    override fun hashCode(): Int {
        var result = firebaseId.hashCode()
        // A null created adds 0.
        result = 31 * result + (created?.hashCode() ?: 0)
        return result
    }

    override fun toString() = "ChatMessageUpdatedFields(firebaseId=$firebaseId, created=$created)"

}
