/*
 * Forwards a possibly null geo point with the stored key to the places controller, passing itself
 * inside a GeoPointResultCallback. requestId returns radius.
 */
package app.externalevents

import com.prinora.domain.entity.GeoPoint

class GeoPointHandler(val hub: PlacesAutocompleteHelper, val key: String, val radius: Int, val callback: (Any?) -> (Unit)) : ((GeoPoint?) -> (Unit)) {
    val requestId get() = radius

    override fun invoke(point: GeoPoint?) {
        hub.placesController.findPlaces(point, key, GeoPointResultCallback(this))
    }
}
