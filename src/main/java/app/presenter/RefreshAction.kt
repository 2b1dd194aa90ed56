/*
 * Each call queues a SubscriptionRefreshAction on the subscription presenter's refreshQueue.
 */
package app.presenter

class RefreshAction(private val owner: SubscriptionPresenter) : () -> Unit {
    override fun invoke() {
        owner.refreshQueue.queueWhenAlive(SubscriptionRefreshAction(this))
    }
}
