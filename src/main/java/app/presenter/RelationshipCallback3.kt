/*
 * Handles the outcome of a relationship request from search. A quota error opens the premium
 * upgrade screen and other errors are shown. On success, the limit is checked for the relationship
 * id before RelationshipChatOpener runs.
 */
package app.presenter

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

class RelationshipCallback3(val presenter: SearchPresenter) : ResultCallback<Relationship> {
    override fun onError(exception: Throwable) {
        presenter.view.hideLoading()
        if (PresenterProvider.isQuotaLimit(exception)) {
            PresenterProvider.showPremiumUpgradeFragment(exception, presenter.navigator)
        } else {
            presenter.view.showError(exception)
        }
    }

    override fun onSuccess(response: Relationship) {
        SearchPresenter.checkLimitAndRunWith(
            presenter,
            response.id.value,
            RelationshipChatOpener(this, response)
        )
    }
}
