/*
 * Place lookups by id, by nearby position or by text query, all answering through ResultCallback.
 * findPlaces is a default method that forwards to searchPlaces, so an implementation that
 * overrides searchPlaces also changes what findPlaces does.
 */
package service

import app.image.loader.ResultCallback
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.Place

interface PlaceService {

    fun fetchPlace(id: String, callback: ResultCallback<Place>)

    fun findNearbyPlaces(location: GeoPoint, callback: ResultCallback<List<Place>>)

    fun searchPlaces(location: GeoPoint, query: String, callback: ResultCallback<List<Place>>)

    /** Without a known position the search runs around 0,0. */
    fun findPlaces(location: GeoPoint?, query: String, callback: ResultCallback<List<Place>>) =
        searchPlaces(location ?: GeoPoint(0.0, 0.0), query, callback)
}
