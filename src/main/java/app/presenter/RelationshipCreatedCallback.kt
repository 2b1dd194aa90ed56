/*
 * Completes relationship creation. Loading is hidden on both outcomes, and a quota-limit error
 * opens the premium upgrade screen while other errors are shown. Success opens the relationship
 * given at construction, not anything from the returned Wola.
 */
package app.presenter

import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.Wola
import app.image.loader.ResultCallback
import app.util.isQuotaLimit
import app.util.showPremiumUpgradeFragment

class RelationshipCreatedCallback(
    private val owner: RelationshipSaveCallback,
    private val relationship: Relationship
) : ResultCallback<Wola> {

    override fun onError(exception: Throwable) {

        owner.presenter.view.hideLoading()

        if (exception.isQuotaLimit())
            exception.showPremiumUpgradeFragment(owner.presenter.navigator)
        else
            owner.presenter.view.showError(exception)
    }

    override fun onSuccess(wola: Wola) {

        owner.presenter.view.hideLoading()
        owner.presenter.navigator.showRelationship(relationship)
    }
}
