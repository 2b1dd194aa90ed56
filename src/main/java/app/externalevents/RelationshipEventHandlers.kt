package app.externalevents

import app.usecase.ExternalEvent
import com.prinora.domain.entity.FirebaseNotification
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId

/** A relationship's event: subscribers get the relationship as it now stands on the server. */
class RelationshipEventHandler(private val hub: ExternalEventsHub, private val notification: FirebaseNotification) : (RelationshipId) -> Unit {
    override fun invoke(relationshipId: RelationshipId) =
        postRelationship(hub, notification, relationshipId) { ExternalEvent.RelationshipEvent(it, notification.timestamp) }
}

/** A change to a relationship: subscribers get the changed relationship. */
class RelationshipChangeHandler(private val hub: ExternalEventsHub, private val notification: FirebaseNotification) : (RelationshipId) -> Unit {
    override fun invoke(relationshipId: RelationshipId) =
        postRelationship(hub, notification, relationshipId) { ExternalEvent.RelationshipChangedEvent(it, notification.timestamp) }
}

/** A relationship that can't be fetched posts nothing; the notification is marked seen and the permit returned either way. */
private fun postRelationship(hub: ExternalEventsHub, notification: FirebaseNotification, relationshipId: RelationshipId, event: (Relationship) -> ExternalEvent) =
    ExternalEventsHub.requestRelationship(hub, relationshipId) { relationship ->
        relationship?.let { hub.notifySubscribers(event(it)) }
        hub.markSeen(notification)
        hub.semaphore.release()
    }
