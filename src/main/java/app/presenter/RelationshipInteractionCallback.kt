/*
 * Completes the chat switch after GroupUserRelationshipCallback creates a relationship, or reports
 * why the creation failed.
 */
package app.presenter

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship
import com.prinora.maps.SwitchMapUserInteractionToChat
import app.util.isQuotaLimit
import app.util.notifyDefault
import app.util.showPremiumUpgradeFragment

class RelationshipInteractionCallback(val presenter: GroupUserRelationshipCallback) : ResultCallback<Relationship> {
    override fun onError(exception: Throwable) {
        presenter.parent.view.showLoading()
        // Quota limit errors open the premium upgrade screen. Every other error goes to the view's
        // showError.
        if (exception.isQuotaLimit) {
            exception.showPremiumUpgradeFragment(presenter.parent.navigator)
        } else {
            presenter.parent.view.showError(exception)
        }
    }

    override fun onSuccess(response: Relationship) {
        presenter.parent.view.showLoading()

        // Mirrors the existing-relationship branch of GroupUserRelationshipCallback.
        // parent.relationship must be non-null, or the !! throws.
        presenter.parent.getEventBus().register(
                SwitchMapUserInteractionToChat::class.java.simpleName,
                SwitchMapUserInteractionToChat(presenter.parent.relationship!!, response))
        presenter.parent.navigator.notifyDefault()
    }
}
