/*
 * Sets whether a notifier is alerted on entry to and exit from a safe zone through
 * famis:SetSafezoneNotificationSetting, and parses the stored setting. A quota error becomes a
 * QuotaLimitException with reason ALERTS before the generic error check.
 */
package app.api.query

import app.util.parseSafeZoneNotifications
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.entity.SafeZoneNotifications
import com.prinora.domain.exceptions.QuotaLimitException
import org.json.JSONObject

class SetSafezoneNotificationRequest(
  private val zoneId: String, notifierId: String,
  notifyEntry: Boolean,
  notifyExit: Boolean
) : InputFieldRequest<SafeZoneNotifications>() {
  override val isCacheable: Boolean
    get() = enabled
  override val operationName: String
    get() = "famis:SetSafezoneNotificationSetting"
  override val variables: String
    get() = payload
  private val enabled: Boolean = true
  /**
   * All four fields are always sent, and the flags go out as JSON booleans.
   */
  private val payload: String = toInputField(JSONObject().apply {
    put("zoneId", zoneId)
    put("notifierId", notifierId)
    put("notifyEntry", notifyEntry)
    put("notifyExit", notifyExit)
  })

  override fun parseResponse(response: JSONObject): SafeZoneNotifications? {
    val quotaError = response.findErrorMessage("QuotaLimitError", "quota");
    if (quotaError != null) {
      throw QuotaLimitException(LimitNotAllowedUpgrade.Reason.ALERTS, "$zoneId $quotaError")
    }
    response.checkErrors()
    // The parser is given zoneId from the constructor, not a value from the response.
    return response.getJSONObject("data")
        .getJSONObject("setSafezoneNotificationSetting")
        .getJSONObject("safezoneNotificationSetting")
        .parseSafeZoneNotifications(zoneId)
  }
}
