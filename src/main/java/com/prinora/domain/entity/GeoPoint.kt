/*
 * Describes a location fix: coordinates, radius, altitude, speed and the time of the update, each
 * defaulting to zero. Two points are equal only when all six fields match exactly, so the same
 * spot read at another time or speed counts as a different point.
 */
package com.prinora.domain.entity

data class GeoPoint(
        val latitude: Double = 0.0,
        val longitude: Double = 0.0,
        val radius: Float = 0f,
        val altitude: Double = 0.0,
        val locationUpdateAt: Long = 0L,// time stamp of last location
        val speed: Float = 0f
) : BaseEntity {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GeoPoint

        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (radius != other.radius) return false
        if (altitude != other.altitude) return false
        if (locationUpdateAt != other.locationUpdateAt) return false
        if (speed != other.speed) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same six fields in the order equals compares them, multiplying by 31 at each
        // step, so points that compare equal hash alike.
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + radius.hashCode()
        result = 31 * result + altitude.hashCode()
        result = 31 * result + locationUpdateAt.hashCode()
        result = 31 * result + speed.hashCode()
        return result
    }
}
