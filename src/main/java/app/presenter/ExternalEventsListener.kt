/*
 * Receives external events, logs each one under the current view's name, and defers it to the
 * active queue as an ExternalEventHandler.
 */
package app.presenter

import app.usecase.ExternalEvent

class ExternalEventsListener(val parent: MsisdnCheckAction) : (ExternalEvent) -> Unit {
    override fun invoke(event: ExternalEvent) {
        parent.presenter.logger.debug("ExternalEventsHub " + parent.presenter.view.getViewName(),
                "Event received")
        parent.presenter.activeQueue.enqueue(ExternalEventHandler(this, event))
    }
}
