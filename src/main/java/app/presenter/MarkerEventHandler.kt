package app.presenter

import app.chat.adapter.MapMarkerHandler
import app.usecase.ExpireRelationshipWolaUseCase
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.UserId

/**
 * Events of the map's markers. A member's marker reports itself once its shared-time window has
 * passed: the relationship's time sharing is expired and the marker redrawn.
 */
class MarkerEventHandler(private val presenter: MapPresenter) : MapMarkerHandler.MarkerEventListener {
    override fun onMarkerEvent(markerId: String, event: String) =
        presenter.logger.debug("MapPresenter", "Marker $markerId: $event")

    override fun onMemberSelected(userId: String, relationshipId: RelationshipId?) {
        if (relationshipId == null) return
        presenter.expireRelationshipWolaUseCase.execute(ExpireRelationshipWolaUseCase.RequestValues(null, relationshipId)) { relationship ->
            presenter.userMarkers[UserId(userId)]?.updateRelationship(relationship)
            presenter.refreshMarkers()
        }
    }
}
