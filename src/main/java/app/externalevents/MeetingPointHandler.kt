/*
 * Publishes a MeetingPointUpdated for a non-null relationship on the hub's event bus, under that
 * class's simple name. It then always marks the owner's notification seen and releases the hub's
 * semaphore.
 */
package app.externalevents

import com.prinora.domain.MeetingPointUpdated
import com.prinora.domain.entity.Relationship

class MeetingPointHandler(private val owner: MeetingPointOwner) : (Relationship?) -> Unit {
    override fun invoke(relationship: Relationship?) {
        relationship?.let { owner.hub.eventBus.register(MeetingPointUpdated::class.java.getSimpleName(), MeetingPointUpdated(it)) }
        owner.hub.markSeen(owner.notification)
        owner.hub.semaphore.release()
    }
}
