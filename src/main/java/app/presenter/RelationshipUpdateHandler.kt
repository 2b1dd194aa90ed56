/*
 * For an update to the selected relationship, the presenter applies it and posts RefreshLambda
 * with 0 to the main thread. Any other update posts it with 1.
 */
package app.presenter

import com.prinora.domain.entity.Relationship
import unnamed.RefreshLambda

class RelationshipUpdateHandler(val presenter: MapPresenter) : (Relationship) -> Unit {
    override fun invoke(relationship: Relationship) {
        if (relationship.id == presenter.selectedRelationship?.id) {
            presenter.onRelationshipUpdated(relationship)
            presenter.mainThread.post(RefreshLambda(0, this))
        } else {
            presenter.mainThread.post(RefreshLambda(1, this))
        }
    }
}
