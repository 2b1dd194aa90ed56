/*
 * Asks a routing service for a route along activityPath followed by points, requesting polyline
 * geometry and the full overview. Returns the first route's duration multiplied by 1000.
 */
package app.api.query

import app.graphql.GraphQlOperation
import app.core.Tracker
import okhttp3.HttpUrl
import org.json.JSONObject

class MeetingPointDistanceRequest(
  private val activityPath: String,
  private val points: String
) : GraphQlOperation<Long?>() {
  override val bodyType: String
    get() = "GetMeetingPointDistanceQuery"
  override val client: HttpUrl
    get() = HttpUrl.Builder()
        .baseAddress("routing.url", "https://routing.example:443/")
        .addPathSegments(activityPath + points)
        .addQueryParameter("geometries", "polyline")
        .addQueryParameter("overview", "full")
        .build()
  override val url: String = "https:443//routing.example/$activityPath"

  /**
   * For example, a duration of 125 gives 125000, and getLong truncates 125.7 to 125 first. An
   * empty routes array throws a JSONException.
   */
  override fun parseResponse(
    response: String,
    tracker: Tracker
  ): Long? = JSONObject(response)
      .getJSONArray("routes")
      .getJSONObject(0)
      .getLong("duration") * 1000
}
