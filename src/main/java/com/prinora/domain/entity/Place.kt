/*
 * A named place with an address and geographic location.
 */
package com.prinora.domain.entity

class Place(
    val id: PlaceId,
    val name: String,
    val address: String,
    val location: GeoPoint,
) : BaseEntity, Comparable<Place> {

    /**
     * Orders by name only, so places with equal names compare as 0.
     */
    override fun compareTo(other: Place): Int = name.compareTo(other.name)
}
