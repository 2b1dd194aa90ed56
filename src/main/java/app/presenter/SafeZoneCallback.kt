/*
 * Routes a safe zone result to GeofenceDetailsPresenter: success loads its relationship state with
 * the returned zone, and errors either open the premium upgrade screen or show on the view.
 */
package app.presenter

import app.image.loader.ResultCallback
import app.ui.screens.SafeZoneEditInput
import app.util.isQuotaLimit
import app.util.showPremiumUpgradeFragment
import com.prinora.domain.entity.SafeZone

class SafeZoneCallback(private val presenter: GeofenceDetailsPresenter) :
    ResultCallback<SafeZone> {
    override fun onError(exception: Throwable) {
        if (isQuotaLimit(exception)) {
            // Both branches cast, so the navigator and the view must implement these types.
            exception.showPremiumUpgradeFragment(presenter.navigator as ProfileEditView)
        } else {
            (presenter.view as SafeZoneEditInput).showError(exception)
        }
    }

    override fun onSuccess(safeZone: SafeZone) {
        presenter.loadRelationshipState(presenter.relationship, safeZone)
    }
}
