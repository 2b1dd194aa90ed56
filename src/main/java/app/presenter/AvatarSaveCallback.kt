/*
 * Handles the result of saving a group's avatar for CreateGroupPresenter. On success it stores the
 * returned relationship and opens its details. On failure it sends quota-limit errors to the
 * premium upgrade screen and shows any other error.
 */
package app.presenter

import app.image.loader.ResultCallback
import app.util.isQuotaLimit
import app.util.showPremiumUpgradeFragment
import com.prinora.domain.entity.Relationship

class AvatarSaveCallback(private val presenter: CreateGroupPresenter) : ResultCallback<Relationship> {
    override fun onError(exception: Throwable) {
        presenter.view.hideLoading()
        if (exception.isQuotaLimit()) {
            exception.showPremiumUpgradeFragment(presenter.navigator)
        } else {
            presenter.view.showError(exception)
        }
    }

    override fun onSuccess(response: Relationship) {
        // Stored before navigating, so the presenter already holds the saved relationship when the
        // details screen opens.
        presenter.relationship = response
        presenter.view.hideLoading()
        presenter.navigator.showRelationshipDetails(response)
    }

}
