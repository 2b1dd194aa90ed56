/*
 * After a live lookup toggle, publishes a live relationship id event carrying the url and the
 * notification's time, marks the notification seen and releases the host's semaphore. The success
 * flag is not checked.
 */
package app.externalevents

import app.usecase.ExternalEvent

class OnToggleComplete(
    private val state: LiveLookupHandler,
    private val url: String
) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        ExternalEventsHub.notifySubscribers(
            state.host,
            ExternalEvent.LiveRelationshipIdEvent(
                userId = url,
                timestamp = state.notification.timestamp
            )
        )
        ExternalEventsHub.markSeen(state.host, state.notification)
        state.host.semaphore.release()
    }
}
