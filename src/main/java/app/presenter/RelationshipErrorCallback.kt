/*
 * Handles a geofence relationship request. A failure shows the error through the view, which must
 * be a SafeZoneEditInput. A success calls notifyDefault on the presenter's navigator.
 */
package app.presenter

import app.image.loader.ResultCallback
import app.ui.screens.SafeZoneEditInput
import app.util.notifyDefault
import com.prinora.domain.entity.Relationship

internal class RelationshipErrorCallback(val presenter: GeofenceDetailsPresenter) : ResultCallback<Relationship> {
    override fun onError(exception: Throwable) {
        (presenter.view!! as SafeZoneEditInput).showError(exception)
    }

    override fun onSuccess(response: Relationship) {
        // Throws if the presenter has no navigator.
        val navigator = presenter.navigator!!
        notifyDefault(navigator)
    }
}
