/*
 * Sends a partial update of a safe zone to famis:UpdateSafezone and parses the returned zone from
 * data.updateSafezone.safezone.
 */
package app.api.query

import app.util.parseSafeZone
import app.util.toGeoJson
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.ShortString
import com.prinora.domain.entity.ZoneRadiusMeters
import org.json.JSONObject

class UpdateSafezoneRequest(
  private val relationshipId: String,
  id: String,
  name: ShortString?,
  center: GeoPoint?,
  radius: ZoneRadiusMeters?
) : InputFieldRequest<SafeZone>() {
  override val isCacheable: Boolean
    get() = enabled
  override val operationName: String
    get() = "famis:UpdateSafezone"
  override val variables: String
    get() = payload
  private val enabled: Boolean = true
  /**
   * id is always sent. name, center and radius use putOpt, so a null leaves the key out and only
   * the given fields reach the server.
   */
  private val payload: String = toInputField(JSONObject().apply {
    put("id", id)
    putOpt("name", name?.string)
    putOpt("center", center?.toGeoJson())
    putOpt("radius", radius?.value)
  })

  override fun parseResponse(response: JSONObject): SafeZone? {
    response.checkErrors()
    // The relationship id handed to the parser comes from the constructor, not from the response.
    return response.getJSONObject("data")
        .getJSONObject("updateSafezone")
        .getJSONObject("safezone")
        .parseSafeZone(relationshipId)
  }
}
