/*
 * Queues BottomNavBarUpdater on the search presenter's active queue, passing 2 first.
 */
package app.presenter

class MapRefreshTrigger(val presenter: SearchPresenter) : () -> Unit {
    override fun invoke() {
        presenter.activeQueue.enqueue(2, BottomNavBarUpdater(this))
    }
}
