/*
 * Removes the live relationship for a given id through host.mPushRegistry, then marks the
 * notification seen and releases host.semaphore.
 */
package app.externalevents

import app.usecase.BooleanResultCallback
import app.usecase.RemoveLiveRelationshipUseCase.RemoveLiveRelationshipRequest
import com.prinora.domain.entity.FirebaseNotification

class LiveLookupHandler(val host: ExternalEventsHub, val notification: FirebaseNotification) : (String) -> Unit {
    override fun invoke(liveId: String) {
        // The result is ignored, so marking and release happen for true, false or null alike.
        val onRemoved: (Boolean?) -> Unit = { success -> run {
            host.markSeen(notification)
            host.semaphore.release()
        } }
        host.mPushRegistry.execute(RemoveLiveRelationshipRequest(liveId), BooleanResultCallback(onRemoved))
    }
}
