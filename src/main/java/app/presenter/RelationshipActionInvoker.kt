/*
 * A deferred call. When run, it passes the static view's current relationshipProvider result and
 * the captured relationship to the map presenter's activeRelationshipHandler.
 */
package app.presenter

import com.prinora.domain.entity.Relationship

class RelationshipActionInvoker(private val presenter: MapPresenter, private val relationship: Relationship) : Function0<Unit> {

    override fun invoke() {

        presenter.activeRelationshipHandler(presenter.staticViewInterface.relationshipProvider(), relationship)
    }

}
