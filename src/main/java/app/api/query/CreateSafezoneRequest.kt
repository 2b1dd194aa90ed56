/*
 * Turns a SafeZone into the input of famis:CreateSafezone and parses the created zone from
 * data.createSafezone.safezone. The payload is built once at construction. The overridden
 * properties are getters over private fields, so they read those fields at call time. A quota
 * error becomes a QuotaLimitException with reason SAFE_ZONES before the generic error check runs.
 */
package app.api.query

import app.util.parseSafeZone
import app.util.toGeoJson
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.exceptions.QuotaLimitException
import org.json.JSONObject

class CreateSafezoneRequest(
  safeZone: SafeZone
) : InputFieldRequest<SafeZone>() {
  override val isCacheable: Boolean
    get() = enabled
  override val operationName: String
    get() = "famis:CreateSafezone"
  override val variables: String
    get() = payload
  private val enabled: Boolean = true
  private val payload: String = toInputField(JSONObject().apply {
    put("relationshipId", safeZone.relationshipId.value)
    put("name", safeZone.name.string)
    put("center", safeZone.center.toGeoJson())
    put("radius", safeZone.radius.value)
    put("type", "circle")
  })
  val relationshipId: String = safeZone.relationshipId.value

  override fun parseResponse(response: JSONObject): SafeZone? {
    // This check runs before checkErrors so quota failures get their own exception. For example,
    // relationship r1 with message limit reached throws with r1 limit reached.
    val quotaError = response.findErrorMessage("QuotaLimitError", "quota");
    if (quotaError != null) {
      throw QuotaLimitException(LimitNotAllowedUpgrade.Reason.SAFE_ZONES, "$relationshipId $quotaError")
    }
    response.checkErrors()
    return response.getJSONObject("data")
        .getJSONObject("createSafezone")
        .getJSONObject("safezone")
        .parseSafeZone(relationshipId)
  }
}
