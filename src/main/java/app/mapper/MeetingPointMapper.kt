/*
 * Builds a domain MeetingPoint from a stored MeetingPointRoom.
 */
package app.mapper

import app.data.entity.MeetingPointRoom
import app.util.geoPointFromRoom
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.PlaceId
import com.prinora.domain.entity.ShortMeetingPointLabel

class MeetingPointMapper : Mapper<MeetingPoint, MeetingPointRoom> {
    override fun map(type: MeetingPointRoom): MeetingPoint {
        // The place id and label are wrapped in value types. location!! throws
        // NullPointerException when the row has no location.
        return MeetingPoint(
            PlaceId(type.googlePlaceId),
            ShortMeetingPointLabel(type.meetingPlaceLabel),
            type.location!!.geoPointFromRoom()
        )
    }
}
