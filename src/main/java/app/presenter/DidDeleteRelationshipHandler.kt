/*
 * For each deleted local relationship, queues a DeleteRelationshipAction built from this handler
 * and the event on the map presenter's activeQueue.
 */
package app.presenter

import com.prinora.domain.DidDeleteLocalRelationship

class DidDeleteRelationshipHandler(val presenter: MapPresenter) : (DidDeleteLocalRelationship) -> Unit {
    override fun invoke(event: DidDeleteLocalRelationship) {
        presenter.activeQueue.queueWhenAlive(DeleteRelationshipAction(this, event))
    }
}
