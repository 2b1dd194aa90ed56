/*
 * Requests place suggestions for a text from the geocoder's v1/autocomplete endpoint, limited to
 * the venue, address and street layers, optionally sending a focus point. Each response feature
 * goes through PlaceFeatureMapper, so the resulting list can hold null entries. An empty features
 * array gives an empty list.
 */
package app.api.query

import app.graphql.GraphQlOperation
import app.core.Tracker
import app.util.asJsonObjects
import app.util.collectToList
import app.util.mapSequence
import okhttp3.HttpUrl
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.Place
import org.json.JSONObject

class PlacesAutocompleteRequest(
  private val language: String,
  private val textToSearch: String,
  private val focusPoint: GeoPoint?
) : GraphQlOperation<List<Place?>?>() {
  private val queryName: String = "GetPlacesAutocompleteQuery"
  override val bodyType: String
    get() = queryName
  /**
   * The URL is rebuilt on each read. HttpUrl encodes the search text, so callers need not escape
   * spaces or accents.
   */
  override val client: HttpUrl
    get() = HttpUrl.Builder()
        .baseAddress("geocoder.url", "https://geocoder.example/").addPathSegment("v1")
        .addPathSegment("autocomplete")
        .addQueryParameter("layers", "venue,address,street")
        .addQueryParameter("lang", language)
        .addQueryParameter("text", textToSearch)
        .also {
          // Both coordinates are added together, as decimal strings such as 52.52 and 13.4.
          // Without a point, neither parameter is sent.
          if (focusPoint != null) {
            it.addQueryParameter("focus.point.lat", focusPoint.latitude.toString())
            it.addQueryParameter("focus.point.lon", focusPoint.longitude.toString())
          }
        }
        .build()
  override val url: String = "https://geocoder.example/v1/autocomplete"

  override fun parseResponse(
    response: String,
    tracker: Tracker
  ): List<Place?>? {
    return JSONObject(response)
        .getJSONArray("features")
        .asJsonObjects()
        .mapSequence(
          PlaceFeatureMapper
        )
        .collectToList()
  }
}
