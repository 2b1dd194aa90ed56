package app.presenter

import app.core2.Event

class FileResultHandler(
    val presenter: BasePresenter2,
    val callback: (Event) -> Unit
) : (Event) -> Unit {
    override fun invoke(fileEvent: Event) {
        // The callback runs later through the presenter's queue, not on delivery.
        presenter.activeQueue.enqueue {
            callback.invoke(fileEvent)
        }
    }
}
