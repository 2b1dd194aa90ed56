/*
 * Schedules a RetryAction that wraps this action on the presenter's activeQueue via
 * queueWhenAlive.
 */
package app.presenter

class MapStartAction(val presenter: SubscriptionPeriodSelectionPresenter) : () -> Unit {
    override fun invoke() {
        val queue = presenter.activeQueue
        val callback = RetryAction(this)
        queue.queueWhenAlive(callback)
    }
}
