/*
 * Receives a loaded relationship for the request screen. A non-null result is stored, loading is
 * hidden and the request status is shown, while a null result or an error shows the load error.
 */
package app.presenter

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

class RelationshipLoadCallback(private val presenter: RequestPresenter) : ResultCallback<Any> {
    override fun onError(exception: Throwable) {presenter.showLoadError()}

    override fun onSuccess(result: Any) {
        (result as Relationship?)?.let {
            presenter.relationship = it
            presenter.view.hideLoading()
            presenter.showRequestStatus()
        } ?: presenter.showLoadError()
    }

}
