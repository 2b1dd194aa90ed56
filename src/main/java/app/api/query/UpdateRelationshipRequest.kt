/*
 * Sends a relationship's id, meeting point and place id through famis:UpdateRelationship. The
 * returned relationship is parsed with the given tracker and TimeFormatter.
 */
package app.api.query

import app.core.Tracker
import app.core2.TimeFormatter
import app.util.parseRelationship
import app.util.toGeoJson
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.Relationship
import org.json.JSONObject

class UpdateRelationshipRequest(
  id: String,
  meetingPoint: GeoPoint?,
  meetingPointPreview: MeetingPoint?,
  private val relationship: TimeFormatter,
  private val tracker: Tracker
) : InputFieldRequest<Relationship>() {
  override val isCacheable: Boolean
    get() = enabled
  override val operationName: String
    get() = "famis:UpdateRelationship"
  override val variables: String
    get() = payload
  private val enabled: Boolean = true
  private val payload: String = toInputField(JSONObject().apply {
    put("id", id)
    // a null value removes the key from the payload
    put("meetingPoint", meetingPoint?.toGeoJson())
    // Unlike meetingPoint, this key is always present. Without a preview or place id, an empty
    // string is sent.
    put("googlePlaceId", meetingPointPreview?.placeId?.value ?: "")
  })

  override fun parseResponse(response: JSONObject): Relationship? {
    response.checkErrors()
    // If updateRelationship or relationship is missing, a JSONException is thrown.
    return response.getJSONObject("data")
        .getJSONObject("updateRelationship")
        .getJSONObject("relationship")
        .parseRelationship(tracker, relationship)
  }
}
