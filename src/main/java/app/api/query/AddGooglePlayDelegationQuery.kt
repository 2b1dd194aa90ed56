/*
 * Builds a mutation that links a delegated user to a subscription and reads back its success flag.
 * Both ids are serialized once in init through toInputField, and variables returns that cached
 * string.
 */
package app.api.query

import app.errors.ErrorCode
import com.prinora.domain.exceptions.WolaException
import org.json.JSONObject

class AddGooglePlayDelegationQuery(
        subscriptionId: String,
        val delegatedId: String
) : InputFieldRequest<Boolean>() {

    private val body: String
    override val mutation: Boolean
        get() = true
    override val operationName: String
        get() = "users:AddGooglePlayDelegation"
    override val variables: String
        get() = body

    init {
        val obj = JSONObject().apply {
            put("subscriptionId", subscriptionId)
            put("delegatedId", delegatedId)
        }
        body = toInputField(obj)
    }

    @Throws(WolaException::class)
    override fun parseResponse(response: JSONObject): Boolean? {
        // This runs before checkErrors, so this validation error surfaces as
        // INVITED_USER_ALREADY_PREMIUM instead of a generic failure.
        findErrorMessage(response, "ValidationError", "invalid")?.run {
            throw  WolaException(ErrorCode.INVITED_USER_ALREADY_PREMIUM, "$delegatedId already premium")
        }
        response.checkErrors()
        return response.getJSONObject("data")
                .getJSONObject("addGooglePlayDelegation")
                .getBoolean("success")
    }
}
