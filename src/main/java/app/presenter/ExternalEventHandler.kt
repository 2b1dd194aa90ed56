/*
 * Delivers one queued external event to the presenter, which must implement EventListener or the
 * cast throws.
 */
package app.presenter

import app.externalevents.EventListener
import app.usecase.ExternalEvent

class ExternalEventHandler(val parent: ExternalEventsListener, val event: ExternalEvent) : () -> Unit {
    override fun invoke() {
        (parent.parent.presenter as EventListener).onEvent(event)
    }
}
