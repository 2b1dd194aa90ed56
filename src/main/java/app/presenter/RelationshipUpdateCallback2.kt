/*
 * Ends a relationship update on the request screen. Both outcomes hide loading first; then an
 * error is shown on the view, or on success the screen closes.
 */
package app.presenter

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

class RelationshipUpdateCallback2(val presenter: RequestPresenter, relationship: Relationship) : ResultCallback<Any> {
    override fun onError(exception: Throwable) {
        val e = exception
        presenter.view.hideLoading()
        presenter.view.showError(e)
    }



    override fun onSuccess(result: Any) {
        presenter.view.hideLoading()
        presenter.closeScreen()
    }


}
