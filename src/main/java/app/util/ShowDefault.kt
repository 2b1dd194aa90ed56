package app.util

import app.image.loader.ResultCallback
import app.navigation.view.MeetingMapView
import com.prinora.domain.entity.RelationshipId

/** Shows the relationship on the map, leaving the navigator's map flags as they are. */
fun MeetingMapView.showDefault(relationshipId: String) = showMapForRelationship(relationshipId, object : ResultCallback<Unit> {
    override fun onSuccess(result: Unit) {}

    override fun onError(exception: Throwable) {}
}, null, null)

fun MeetingMapView.showDefault(relationshipId: RelationshipId) = showDefault(relationshipId.value)
