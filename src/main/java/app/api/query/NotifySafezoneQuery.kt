/*
 * Sends a mutation reporting that a safe zone was entered or left, encoded as entry or exit, and
 * returns the alreadyThere flag from the reply.
 */
package app.api.query

import org.json.JSONObject

class NotifySafezoneQuery(
        zoneId: String,
        isEntry: Boolean
) : InputFieldRequest<Boolean>() {

    private val body: String
    override val mutation: Boolean
        get() = true
    override val variables: String
        get() = body

    override val operationName: String
        get() = "famis:NotifySafezone"

    init {
        val obj = JSONObject().apply {
            put("zoneId", zoneId)
            put("notifyReason", if (isEntry) "entry" else "exit")
        }
        body = toInputField(obj)
    }

    /**
     * If data or any nested field is missing, org.json throws instead of returning null.
     */
    override fun parseResponse(response: JSONObject): Boolean? {
        response.checkErrors()
        return response.getJSONObject("data")
                .getJSONObject("notifySafezone")
                .getBoolean("alreadyThere")
    }
}
