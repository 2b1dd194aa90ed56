/*
 * Builds a map marker handler for each user in the loaded home data. It then starts location
 * updates and queues a contact sync for every marker, posts the sync once, and refreshes the map.
 */
package app.presenter

import app.chat.adapter.ContactSyncManager
import app.chat.adapter.MapMarkerHandler
import com.prinora.domain.entity.HomeData
import com.prinora.domain.entity.UserId
import app.image.loader.ResultCallback

class HomeDataLoadedCallback(
    val owner: MapPresenter
) : ResultCallback<List<HomeData>> {
    val presenter get() = owner

    override fun onError(exception: Throwable) {
        owner.view.showError(exception)
    }

    override fun onSuccess(response: List<HomeData>) {

        response.forEachIndexed { _, data ->

            val userId = UserId(data.user.id)

            // The map is keyed by user id, so a user appearing in several entries keeps only the
            // last handler. The member argument comes from the first relationship only when there
            // is no live relationship.
            owner.userMarkers[userId] = MapMarkerHandler(
                    owner.activeQueue,
                    4,
                    if (data.liveRelationship == null) data.relationshipList.getOrNull(0)?.getRelationshipMember(userId) else null,
                    data.user,
                    owner.markerRenderer,
                    owner.googleMap,
                    viewType = owner.view.getTab(),
                    positionListener = MapMarkerCallback(this))

            data.relationshipList.forEachIndexed { _, relationship ->

                owner.userMarkers[userId]?.updateRelationship(relationship)
            }

            owner.userMarkers[userId]?.liveRelationship = data.liveRelationship
        }

        // Walks all of userMarkers, which this callback never clears. A marker with a live
        // relationship syncs by that relationship's id; any other marker syncs by its user's
        // number.
        owner.userMarkers.values.forEachIndexed { _, marker ->

            marker.startLocationUpdates()

            if (marker.liveRelationship != null) {

                ContactSyncManager.getInstance().addLiveRelationships(marker.liveRelationship!!.id)
            } else {
                ContactSyncManager.getInstance().addMsisdn(marker.user!!.msisdn)
            }
        }

        ContactSyncManager.getInstance().postScheduledSync()

        owner.refreshMarkers()
    }
}
