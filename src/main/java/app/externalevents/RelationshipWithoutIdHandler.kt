/*
 * Receives the result of a relationship lookup. When a relationship is found, it publishes a
 * RelationshipChangedEvent through the owner's hub; in every case it then marks the owner's
 * notification seen and releases the hub's semaphore.
 */
package app.externalevents

import com.prinora.domain.entity.Relationship
import app.usecase.ExternalEvent.RelationshipChangedEvent

class RelationshipWithoutIdHandler(private val owner: RelationshipIdHandler) : (Relationship?) -> Unit {
    override fun invoke(relationship: Relationship?) {
        if(relationship != null) {
            owner.hub.notifySubscribers(
                RelationshipChangedEvent(
                    relationship, owner.notification.timestamp
                )
            )
        }
        owner.hub.markSeen(owner.notification)
        owner.hub.semaphore.release()
    }
}
