/*
 * When invoked with a relationship id, requests that relationship through the hub. The result is
 * handed to a RelationshipWithoutIdHandler that wraps this handler and its notification.
 */
package app.externalevents

import com.prinora.domain.entity.FirebaseNotification
import com.prinora.domain.entity.RelationshipId

class RelationshipIdHandler(
        val hub: ExternalEventsHub,
        val notification: FirebaseNotification
       ): (RelationshipId) -> Unit {
    override fun invoke(relationshipId: RelationshipId) {
        ExternalEventsHub.requestRelationship(hub, relationshipId,
                RelationshipWithoutIdHandler(this))
    }
}
