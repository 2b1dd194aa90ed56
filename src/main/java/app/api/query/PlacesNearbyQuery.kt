/*
 * Asks a places service for venues and areas around one point in a given language. The response's
 * features array becomes a list, with each entry mapped by PlaceResultMapper.
 */
package app.api.query

import app.core.Tracker
import app.graphql.GraphQlOperation
import app.util.asJsonObjects
import app.util.collectToList
import app.util.mapSequence
import com.prinora.domain.entity.GeoPoint
import okhttp3.HttpUrl
import org.json.JSONObject

class PlacesNearbyQuery(
    private val language: String,
    private val geoPoint: GeoPoint
) : GraphQlOperation<Any>() {
    override val url: String = "https://places-api.example/v1/reverse"

    /**
     * This getter builds a new HttpUrl on each access from the current language and point. For
     * example, latitude 1.5 and longitude 2.5 become point.lat=1.5 and point.lon=2.5, and the
     * layers, radius and size parameters are fixed.
     */
    override val client: HttpUrl
        get() = HttpUrl.Builder().apply {
            baseAddress("places.url", "https://places-api.example/")
            addPathSegment("v1")
            addPathSegment("reverse")

            addQueryParameter("point.lat", "${geoPoint.latitude}")
            addQueryParameter("point.lon", "${geoPoint.longitude}")
            addQueryParameter("layers", "venue,country,locality,neighbourhood")
            addQueryParameter("lang", language)
            addQueryParameter("boundary.circle.radius", "10")
            addQueryParameter("size", "10")
        }.build()

    override val bodyType: String
        get() = OPERATION_NAME

    override fun parseResponse(response: String, tracker: Tracker): Any {
        val jsonObject = JSONObject(response)
        // If the features array is missing, getJSONArray throws, so the method never returns an
        // empty list for that case.
        return jsonObject.getJSONArray("features").asJsonObjects().mapSequence(PlaceResultMapper).collectToList()
    }

    companion object {

        private const val OPERATION_NAME = "GetPlacesNearbyQuery"
    }
}
