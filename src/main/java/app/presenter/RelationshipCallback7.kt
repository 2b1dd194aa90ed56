/*
 * Loads a fetched relationship into the geofence details presenter and then runs onComplete. On
 * failure the view is closed instead, and onComplete does not run.
 */
package app.presenter

import app.image.loader.ResultCallback
import app.util.closeDefault
import com.prinora.domain.entity.Relationship
import com.prinora.maps.WriteGeofenceEditRepositoryName

class RelationshipCallback7(
    val onComplete: () -> Unit,
    val presenter: GeofenceDetailsPresenter,
    name: WriteGeofenceEditRepositoryName
) : ResultCallback<Relationship> {

    override fun onSuccess(response: Relationship) {
        presenter.loadRelationshipState(response)
        onComplete()
    }

    override fun onError(exception: Throwable) {
        presenter.view.closeDefault()
    }
}
