/*
 * Sends a country and number to users:CheckPhone as input arguments and returns the boolean at
 * data.checkPhone; the request is never marked cacheable.
 */
package app.api.query

import org.json.JSONObject

class CheckPhoneRequest(country: String, number: String) : InputArgsRequest<Boolean>() {
  override val isCacheable: Boolean = false
  override val operationName: String = "users:CheckPhone"
  override val variables: String = toInputArgs(
    JSONObject()
        .put("country", country)
        .put("number", number)
  )

  override fun parseResponse(response: JSONObject): Boolean {
    response.checkErrors()
    return response.getJSONObject("data").getBoolean("checkPhone")
  }
}
