/*
 * Wraps an event callback so that each event runs through the presenter's active queue rather than
 * right away.
 */
package app.presenter

import app.core2.Event

class FileResultHandler<E : Event>(
    val presenter: BasePresenter2<*, *>,
    val callback: (E) -> Unit
) : (E) -> Unit {
    override fun invoke(fileEvent: E) {
        presenter.activeQueue.enqueue {
            callback.invoke(fileEvent)
        }
    }
}
