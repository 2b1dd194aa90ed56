package app.presenter

import com.prinora.maps.DidStopWatchingLive

/**
 * Refreshes the search list when the user stops watching live
 */
class RefreshSearchOnSubscriptionChange(val presenter: SearchPresenter)
    : Function1<DidStopWatchingLive, Unit> {
    override fun invoke(event: DidStopWatchingLive) {
        presenter.logger.log("SearchPresenter", "Queuing list refresh due to subscription changes")
        // The refresh is queued on the active queue rather than run inside this event handler.
        presenter.activeQueue.enqueue(1, UpdateNameAction(presenter))
    }
}
