/*
 * Looks up places by id through the geocoder's v1/place endpoint in a given language. Each feature
 * is parsed with PlaceJsonMapper and the first result is returned.
 */
package app.api.query

import app.graphql.GraphQlOperation
import app.core.Tracker
import app.util.asJsonObjects
import app.util.collectToList
import app.util.mapSequence
import okhttp3.HttpUrl
import com.prinora.domain.entity.Place
import org.json.JSONObject

class PlaceByGidRequest(
  private val language: String,
  private val placeIds: String
) : GraphQlOperation<Place?>() {
  override val bodyType: String
    get() = "GetPlaceByGid"
  /**
   * Because client is a getter, the URL is rebuilt on every read. HttpUrl encodes ids and lang as
   * query values.
   */
  override val client: HttpUrl
    get() = HttpUrl.Builder()
        .baseAddress("geocoder.url", "https://geocoder.example/").addPathSegment("v1")
        .addPathSegment("place")
        .addQueryParameter("ids", placeIds)
        .addQueryParameter("lang", language)
        .build()
  override val url: String = "https://geocoder.example/v1/place"

  override fun parseResponse(
    response: String,
    tracker: Tracker
  ): Place? {
    // first() throws NoSuchElementException when features is empty. It returns null when parsing
    // the first feature yields null.
    return JSONObject(response)
        .getJSONArray("features")
        .asJsonObjects()
        .mapSequence(PlaceJsonMapper)
        .collectToList()
        .first()
  }
}
