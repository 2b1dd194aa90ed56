/*
 * When live watching starts, logs it and queues UpdateNameAction with null via enqueueAfter(1,
 * ...) on the search presenter's active queue.
 */
package app.presenter

import com.prinora.maps.DidStartWatchingLive

class SubscriptionChangedHandler(private val presenter: SearchPresenter): (DidStartWatchingLive) -> Unit {
    override fun invoke(event: DidStartWatchingLive) {
        presenter.logger.debug("SearchPresenter", "Queuing list refresh due to subscription changes")
        presenter.activeQueue.enqueueAfter(1, UpdateNameAction(presenter, null))
    }
}
