/*
 * Loads the live relationship for a given id through owner.mMessageStore. When one is returned, it
 * notifies subscribers with a LiveRelationshipEvent stamped with the notification's timestamp.
 */
package app.externalevents

import app.usecase.GetLiveRelationshipUseCase.GetLiveRelationshipRequest
import app.usecase.ExternalEvent.LiveRelationshipEvent
import com.prinora.domain.entity.FirebaseNotification
import com.prinora.domain.entity.LiveRelationship

class LiveNotificationHandler(private val owner: ExternalEventsHub, private val notification: FirebaseNotification) : (String) -> Unit {
    override fun invoke(liveId: String) {
        val liveRelationshipCallback: (LiveRelationship?) -> Unit = { relationship -> run {
            relationship?.let { owner.notifySubscribers(LiveRelationshipEvent(it, notification.timestamp)) }
            // These steps run even for a null relationship, so the permit is released in both
            // cases.
            owner.markSeen(notification)
            owner.semaphore.release()
        } }
        owner.mMessageStore.execute(GetLiveRelationshipRequest(liveId), LiveRelationshipCallback2(owner, liveId, liveRelationshipCallback))
    }
}
