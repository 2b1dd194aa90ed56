/*
 * Applies a relationship selection at once, then queues UserInteractionsRefresh, which in turn
 * queues opening the user interactions tab.
 */
package app.presenter

import com.prinora.domain.entity.Relationship

class RelationshipSelectedHandler(val presenter: MapPresenter) : (Relationship) -> Unit {
    override fun invoke(it: Relationship) {
        presenter.onRelationshipSelected(it)
        presenter.activeQueue.enqueue(UserInteractionsRefresh(this))
    }
}
