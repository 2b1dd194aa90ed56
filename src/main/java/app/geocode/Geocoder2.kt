/*
 * Declares reverse geocoding of a GeoPoint, where a null return means no address.
 */
package app.geocode

import com.prinora.domain.entity.GeoPoint

interface Geocoder2 {
    fun reverseGeocode(point: GeoPoint): GeocoderAddress?
}
