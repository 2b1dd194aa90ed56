/*
 * Deletes a safe zone by id through famis:DeleteSafezone. The response only goes through
 * checkErrors, so nothing from data is read and success yields Unit.
 */
package app.api.query

import org.json.JSONObject

class DeleteSafezoneRequest(id: String) : InputFieldRequest<Unit>() {

  override val isCacheable: Boolean
    get() = enabled
  override val operationName: String
    get() = "famis:DeleteSafezone"
  override val variables: String
    get() = payload
  private val enabled: Boolean = true
  private val payload: String = toInputField(JSONObject().apply { put("id", id) })

  override fun parseResponse(response: JSONObject): Unit {
    response.checkErrors()
  }
}
