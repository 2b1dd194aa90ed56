/*
 * Enqueues a ScheduleCallback that wraps this action on the map presenter's active queue.
 */
package app.presenter

class ScheduleAction(val presenter: MapPresenter) : Function0<Unit> {
    override fun invoke() {
        val item = ScheduleCallback(this)
        presenter.activeQueue.enqueue(item)
    }
}
