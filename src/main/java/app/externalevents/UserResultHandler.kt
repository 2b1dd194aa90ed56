package app.externalevents

import app.usecase.ExternalEvent.UserEvent
import com.prinora.domain.entity.User

/**
 * Publishes the looked-up user, if any, marks the notification as seen and
 * releases the hub's semaphore
 */
class UserResultHandler(
        private val lookupAction: MsisdnLookupAction
): (User?) -> Unit{
    override fun invoke(response: User?) {
        if (response != null) {
            ExternalEventsHub.notifySubscribers(
                lookupAction.hub,
                UserEvent(
                    response, lookupAction.notification.timestamp
                )
            )
        }
        // The notification is marked seen and the semaphore is released even when no user was
        // found, so each lookup returns its permit.
        ExternalEventsHub.markSeen(lookupAction.hub, lookupAction.notification)

        lookupAction.hub.semaphore.release()

    }
}
