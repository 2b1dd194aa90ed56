package app.presenter

import app.externalevents.ExternalEventsHub

class ExternalEventsListener(val parent: MsisdnCheckAction) : (ExternalEventsHub.ExternalEvent) -> Unit {
    override fun invoke(event: ExternalEventsHub.ExternalEvent) {
        parent.presenter.logger.debug("ExternalEventsHub " + parent.presenter.view.getViewName(),
                "Event received")
        // Handling is deferred to the active queue; only the receipt is logged here.
        parent.presenter.activeQueue.enqueue(ExternalEventHandler(this, event))
    }
}
