package app.presenter

/**
 * Defers the retry until the presenter's action queue reports the screen alive.
 */
internal class MapStartAction(val presenter: SubscriptionPeriodSelectionPresenter) : () -> Unit {
    override fun invoke() {
        val queue = presenter.actionQueue
        val callback = RetryAction(this)
        queue.queueWhenAlive(callback)
    }
}
