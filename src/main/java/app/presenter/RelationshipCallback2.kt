/*
 * Hands a loaded relationship to the group-details presenter's applyRelationship, or shows the
 * load error on its view.
 */
package app.presenter

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

internal class RelationshipCallback2(val presenter: GroupDetailsPresenter) : ResultCallback<Relationship> {
    override fun onError(exception: Throwable) {
        presenter.view.showError(exception)
    }

    override fun onSuccess(response: Relationship) {
        presenter.applyRelationship(response)
    }
}
