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
  override val client: HttpUrl
    get() = HttpUrl.a()
        .baseAddress("geocoder.url", "https://geocoder.example/").a("v1")
        .a("autocomplete")
        .c("layers", "venue,address,street")
        .c("lang", language)
        .c("text", textToSearch)
        .also {
          // Latitude and longitude are sent together, and only when a focus point is given, to
          // bias results near it.
          if (focusPoint != null) {
            it.c("focus.point.lat", focusPoint.latitude.toString())
            it.c("focus.point.lon", focusPoint.longitude.toString())
          }
        }
        .d()
  override val url: String = "https://geocoder.example/v1/autocomplete"

  override fun parseResponse(
    response: String,
    tracker: Tracker
  ): List<Place?>? {
    // Features mapped to null stay in the list as null entries, in the server's order.
    return JSONObject(response)
        .getJSONArray("features")
        .asJsonObjects()
        .mapSequence(
          PlaceFeatureMapper
        )
        .collectToList()
  }
}
