/*
 * Handles the relationship looked up for a group-updated notification. When a relationship was
 * found, it publishes a relationship event stamped with the notification's time; it then marks the
 * notification seen and releases the hub's semaphore.
 */
package app.externalevents

import app.usecase.ExternalEvent
import com.prinora.domain.entity.GroupUpdatedFirebaseNotification

class GroupRelationshipCallback(
    private val owner: ExternalEventsHub,
    private val notification: GroupUpdatedFirebaseNotification
) : Function1<com.prinora.domain.entity.Relationship?, Unit> {
    override fun invoke(relationship: com.prinora.domain.entity.Relationship?) {
        if (relationship != null) {
            ExternalEventsHub.notifySubscribers(
                owner,
                ExternalEvent.RelationshipEvent(
                    relationship = relationship,
                    timestamp = notification.timestamp
                )
            )
        }
        // This also runs for null, so a missing relationship still completes the notification and
        // frees the permit.
        ExternalEventsHub.markSeen(owner, notification)
        owner.semaphore.release()
    }
}
