/*
 * Names a place at a location; sorting by place id ignores name and location.
 */
package com.prinora.domain.entity

data class MeetingPoint(
    val placeId: PlaceId,
    val name: ShortMeetingPointLabel,
    val location: GeoPoint
) : BaseEntity, Comparable<MeetingPoint> {

    /**
     * A result of zero does not imply equality, since equals also checks name and location.
     */
    override fun compareTo(other: MeetingPoint): Int {
        return placeId.value.compareTo(other.placeId.value)
    }
}
