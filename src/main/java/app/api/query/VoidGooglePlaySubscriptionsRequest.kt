/*
 * Calls users:VoidGooglePlaySubscriptions and, after checkErrors, returns the boolean at
 * data.voidGooglePlaySubscriptions.success.
 */
package app.api.query

import org.json.JSONObject

class VoidGooglePlaySubscriptionsRequest : InputFieldRequest<Boolean>() {
  override val isCacheable: Boolean
    get() = enabled
  override val operationName: String
    get() = "users:VoidGooglePlaySubscriptions"
  override val variables: String
    get() = payload
  private val enabled: Boolean = true

  /**
   * This operation has no input object, so null is passed to toInputField.
   */
  private val payload: String = toInputField(null)

  override fun parseResponse(response: JSONObject): Boolean {
    response.checkErrors()
    return response.getJSONObject("data")
        .getJSONObject("voidGooglePlaySubscriptions")
        .getBoolean("success")
  }
}
