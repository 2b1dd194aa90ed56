/*
 * Acts as a function on a relationship id: it asks the hub for the relationship and, if one comes
 * back, publishes a RelationshipMessageEvent carrying the notification's timestamp and its userId
 * value as messageId. In either case the notification is then marked seen and one permit of the
 * hub's semaphore is released.
 */
package app.externalevents

import com.prinora.domain.entity.FirebaseNotification
import com.prinora.domain.entity.GenericFirebaseNotification
import com.prinora.domain.entity.RelationshipId
import app.usecase.ExternalEvent.RelationshipMessageEvent

class RelationshipLookup(
    private val repository: ExternalEventsHub,
    private val notification: FirebaseNotification
) : (RelationshipId) -> Unit {
    override fun invoke(relationshipId: RelationshipId) {
        repository.getRelationship(relationshipId) { relationship ->
            if (relationship != null) {
                repository.notifySubscribers(
                    RelationshipMessageEvent(
                        relationship = relationship,
                        timestamp = notification.timestamp,
                        messageId = (notification as GenericFirebaseNotification).userId!!.value,
                        null
                    )
                )
            }
            repository.markSeen(notification)
            repository.semaphore.release()
        }
    }
}
