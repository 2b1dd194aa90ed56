/*
 * Forwards the loaded relationship to the geofence details presenter and then runs the given
 * callback. A failure closes the screen instead.
 */
package app.presenter

import app.image.loader.ResultCallback
import app.util.closeDefault
import com.prinora.domain.entity.Relationship
import com.prinora.maps.WriteGeofenceEditRepositoryLocation

class RelationshipCallback6(private val callback: () -> Unit,
                            private val geofenceDetailsPresenter: GeofenceDetailsPresenter,
                            repositoryLocation: WriteGeofenceEditRepositoryLocation) : ResultCallback<Relationship> {

    override fun onSuccess(response: Relationship) {
        // The state is loaded before callback runs, so the callback sees the loaded relationship.
        geofenceDetailsPresenter.loadRelationshipState(response)
        callback()
    }

    override fun onError(exception: Throwable) {
        // Needs a non-null navigator; the callback does not run on error.
        geofenceDetailsPresenter.navigator!!.closeDefault()
    }

}
