package app.usecase

import com.prinora.domain.entity.ChatMessage
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.PreciseTimestamp
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User

/**
 * What ExternalEventsHub hands its subscribers: a change that came from outside the app (the
 * realtime database or a push), stamped with the time it happened.
 */
sealed class ExternalEvent(open val timestamp: PreciseTimestamp) {

    /** Something changed that names no single object: subscribers reload what they show. */
    data class PlainEvent(override val timestamp: PreciseTimestamp) : ExternalEvent(timestamp)

    data class UserEvent(val user: User, override val timestamp: PreciseTimestamp) : ExternalEvent(timestamp)

    data class ChatMessageEvent(val chatMessage: ChatMessage, override val timestamp: PreciseTimestamp) : ExternalEvent(timestamp)

    data class RelationshipEvent(val relationship: Relationship, override val timestamp: PreciseTimestamp) : ExternalEvent(timestamp)

    data class RelationshipChangedEvent(val relationship: Relationship, override val timestamp: PreciseTimestamp) : ExternalEvent(timestamp)

    data class RelationshipMessageEvent(
        val relationship: Relationship,
        override val timestamp: PreciseTimestamp,
        val messageId: String,
        val chatMessage: ChatMessage?
    ) : ExternalEvent(timestamp)

    data class LiveRelationshipEvent(val liveRelationship: LiveRelationship, override val timestamp: PreciseTimestamp) : ExternalEvent(timestamp)

    /** Its publisher names the live relationship's id userId. */
    data class LiveRelationshipIdEvent(val userId: String, override val timestamp: PreciseTimestamp) : ExternalEvent(timestamp) {
        val liveRelationshipId: String get() = userId
    }
}
