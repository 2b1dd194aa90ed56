package app.presenter

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

/**
 * Ends a group rename. The renamed group reaches the details screen through the hub's relationship
 * event; an error is shown.
 */
class ResultListener(private val presenter: GroupNamePresenter) : ResultCallback<Relationship> {
    override fun onSuccess(result: Relationship) {
        presenter.view.hideLoading()
    }

    override fun onError(exception: Throwable) {
        presenter.view.hideLoading()
        presenter.view.showError(exception)
    }
}
