/*
 * Sends a relationship id and a duration to famis:CreateWola and returns the string at
 * data.createWola.wola.id. The constructor's zoneId is sent under the relationshipId key. A quota
 * error becomes a QuotaLimitException with reason TIME, its message prefixed by zoneId.
 */
package app.api.query

import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.exceptions.QuotaLimitException
import org.json.JSONObject

class CreateWolaRequest(
  private val zoneId: String,
  private val duration: String
) : InputFieldRequest<String>() {
  override val isCacheable: Boolean
    get() = enabled
  override val operationName: String
    get() = "famis:CreateWola"
  override val variables: String
    get() = payload
  private val enabled: Boolean = true
  private val payload: String = toInputField(JSONObject().apply {
    put("relationshipId", zoneId)
    put("duration", duration)
  })

  override fun parseResponse(response: JSONObject): String? {
    val quotaError = response.findErrorMessage("QuotaLimitError", "quota");
    if (quotaError != null) {
      throw QuotaLimitException(LimitNotAllowedUpgrade.Reason.TIME, "$zoneId $quotaError")
    }
    // If any object along this path is missing, org.json throws a JSONException.
    return response.getJSONObject("data")
        .getJSONObject("createWola")
        .getJSONObject("wola")
        .getString("id")
  }
}
