package app.presenter

import app.chat.adapter.AvatarLoadListener
import com.prinora.domain.DidDeleteLocalRelationship
import com.prinora.domain.entity.RelationshipId
import app.ui.screens.PhotosView.HomeTab.HOME as MEMBERS
import app.ui.screens.PhotosView.HomeTab.USER_INTERACTIONS as DETAILS

/**
 * Removes all visual indications of the relationship in the presenter
 */
internal class DeleteRelationshipAction(val presenter: DidDeleteRelationshipHandler, private val relationship: DidDeleteLocalRelationship) : () -> Unit {
    override fun invoke() {
        // The view mode decides between clearing map markers and closing or resetting the details
        // view.
        when (presenter.presenter.view.getTab()) {
            MEMBERS -> {
                val mRelationshipId = relationship.relationshipId

                // remove all markers having the deleted relationship
                // make a copy of the list of markers since they are sometimes removed during this loop
                val markersCopy = presenter.presenter.markers.values.let { ArrayList(it) }
                markersCopy.forEach {
                    // A marker shared by several relationships stays and only drops this one. If
                    // this was its last relationship, the marker is removed.
                    if (it.relationships.containsKey(RelationshipId(mRelationshipId))) {
                        if (it.relationships.size > 1) {
                            // remove the relationship
                            it.relationships.remove(RelationshipId(mRelationshipId))

                            // reset the lock and refresh the image
                            it.markerLoader.forceReload = false
                            it.loadMarkerImage(AvatarLoadListener(it))
                        } else {
                            it.removeMapMarker()
                        }
                    } else if (it.safeZone?.relationshipId?.value == mRelationshipId) {
                        it.removeMapMarker()
                    }
                }

                // remove the meeting point being pointed by the deleted relationship
                val meetingPointMarker = presenter.presenter.meetingPointMarker
                if (meetingPointMarker != null) {
                    // The meeting point matches either through its relationship map or through its
                    // safe zone's relationship.
                    val containsDeleted = meetingPointMarker.relationships[RelationshipId(mRelationshipId)] != null
                            || meetingPointMarker.safeZone?.relationshipId?.value == mRelationshipId
                    if (containsDeleted) {
                        presenter.presenter.meetingPointMarker?.let {
                            presenter.presenter.logger.log("MapPresenter", "Removing meeting point marker")
                            it.removeMapMarker()
                            // The reference is cleared so later code does not reach the removed
                            // marker.
                            presenter.presenter.meetingPointMarker = null
                        }
                    }
                }
                Unit
            }
            DETAILS -> {
                // Only the relationship being shown closes the view. Any other deletion just
                // clears the state.
                if (presenter.presenter.relationship?.id?.value == relationship.relationshipId) {
                    // close this view since the relationship was just deleted
                    presenter.presenter.onDestroy()
                } else {
                    // reset the relationship for pull to refresh
                    presenter.presenter.clearState()
                }
            }
        }.run { }
    }
}
