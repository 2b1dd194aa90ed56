package app.presenter

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

/**
 * Ends a group rename: the details screen takes the new name and the name screen closes; an error
 * is shown on the name screen, which stays open.
 */
class ResultListener(private val presenter: GroupNamePresenter) : ResultCallback<Relationship> {
    override fun onSuccess(result: Relationship) {
        presenter.view.hideLoading()
        presenter.navigator.updateRelationshipName(result, result.name.orEmpty())
    }

    override fun onError(exception: Throwable) {
        presenter.view.hideLoading()
        presenter.view.showError(exception)
    }
}
