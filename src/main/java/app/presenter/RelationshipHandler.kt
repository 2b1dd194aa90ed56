/*
 * Passes a loaded relationship to the group details presenter, or shows the error on its view.
 */
package app.presenter

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

class RelationshipHandler(val presenter: GroupDetailsPresenter) : ResultCallback<Relationship> {
    override fun onError(exception: Throwable) {
        presenter.view.showError(exception)
    }

    override fun onSuccess(response: Relationship) {
        presenter.applyRelationship(response)
    }
}
