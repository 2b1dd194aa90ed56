/*
 * A single callback that receives a new GeoPoint location.
 */
package app.image.loader

import com.prinora.domain.entity.GeoPoint

interface GeoPointListener {

    fun onLocationChanged(location: GeoPoint)
}
