/*
 * Position with radius, altitude, update time and speed; not a table itself, its fields become
 * columns where embedded.
 */
package app.data.entity

import com.prinora.domain.entity.GeoPoint

class LocationRoom(
    var latitude: Double,
    var longitude: Double,
    var radius: Float,
    var altitude: Double,
    var locationUpdatedAt: Long,
    var speed: Float
) : RoomEntity {

    /**
     * Copies a GeoPoint field by field, mapping locationUpdateAt to locationUpdatedAt.
     */
    constructor(geoPoint: GeoPoint) : this(
        geoPoint.latitude,
        geoPoint.longitude,
        geoPoint.radius,
        geoPoint.altitude,
        geoPoint.locationUpdateAt,
        geoPoint.speed,
    )
}
