/*
 * Enqueues an action on the contacts presenter's active queue, passing 2 first.
 */
package app.presenter

class MapRefreshAction(val presenter: ContactsPresenter) : () -> Unit {
    override fun invoke() {
        presenter.activeQueue.enqueue(2, object : () -> Unit {
            override fun invoke() {
            }
        })
    }
}
