/*
 * Looks up places through the API client: a single place by id, places near a point, and text
 * autocomplete around a point. Each request carries a code worked out again on every call, so a
 * change in the stored country takes effect on the next request.
 */
package app.alerts

import app.api.query.PlaceByGidRequest
import app.api.query.PlacesAutocompleteRequest
import app.api.query.PlacesNearbyQuery
import app.core2.UserState
import app.graphql.ApiClient
import app.image.loader.ResultCallback
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.Place
import service.PlaceService
import java.util.Locale

class PlaceRepository(
    private val serverRequest: ApiClient,
    private val sharedPreferencesHelper: UserState
) : PlaceService {
    override fun fetchPlace(placeId: String, callback: ResultCallback<Place>) {
        serverRequest.sendRequest(PlaceByGidRequest(countryCode, placeId), callback)
    }

    override fun findNearbyPlaces(geoPoint: GeoPoint, callback: ResultCallback<List<Place>>) {
        serverRequest.sendRequest(PlacesNearbyQuery(countryCode, geoPoint), callback)
    }

    override fun searchPlaces(point: GeoPoint, textToSearch: String,
                              callback: ResultCallback<List<Place>>) {
        serverRequest.sendRequest(PlacesAutocompleteRequest(countryCode, textToSearch, point),
            callback)
    }

    /**
     * Prefers the stored country's two-letter code. With no stored country, or no code, it falls
     * back to the default locale's language, so an en_US device gives "en" instead of a country
     * code.
     */
    val countryCode: String
        get() {
            sharedPreferencesHelper.country?.twoLetterCode?.let {
                return it
            }

            return Locale.getDefault().language
        }
}
