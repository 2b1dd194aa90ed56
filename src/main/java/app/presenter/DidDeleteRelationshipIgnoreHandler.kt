/*
 * For each deleted local relationship, queues a ShowMembersDialogAction on the search presenter's
 * activeQueue; the event's contents are not used.
 */
package app.presenter

import com.prinora.domain.DidDeleteLocalRelationship

class DidDeleteRelationshipIgnoreHandler(private val presenter: SearchPresenter) : (DidDeleteLocalRelationship) -> Unit {
    override fun invoke(event: DidDeleteLocalRelationship) {
        presenter.activeQueue.queueWhenAlive(ShowMembersDialogAction(presenter))
    }
}
