/*
 * Routes a relationship result to GroupDetailsPresenter: success goes to applyRelationship, and
 * failure goes to the view's showError.
 */
package app.presenter

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

class RelationshipCallback4(private val presenter: GroupDetailsPresenter) :
    ResultCallback<Relationship> {
    override fun onError(exception: Throwable) {
        presenter.view.showError(exception)
    }

    override fun onSuccess(response: Relationship) {
        presenter.applyRelationship(response)
    }
}
