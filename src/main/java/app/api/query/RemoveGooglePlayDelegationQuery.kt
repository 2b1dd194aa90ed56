/*
 * Builds the mutation that undoes a Google Play delegation. It unwraps the subscription and user
 * ids from one DelegatedUserId into the same subscriptionId and delegatedId keys that the add
 * mutation uses.
 */
package app.api.query

import com.prinora.domain.entity.DelegatedUserId
import org.json.JSONObject

class RemoveGooglePlayDelegationQuery(delegatedUserId: DelegatedUserId) : InputFieldRequest<Boolean>() {

    private val body : String

    override val mutation: Boolean
        get() = true
    override val operationName: String
        get() = "users:RemoveGooglePlayDelegation"

    override val variables: String
        get() = body

    init {
        val obj = JSONObject().apply {
            put("subscriptionId", delegatedUserId.subscriptionApiId.value)
            put("delegatedId", delegatedUserId.userId.value)
        }
        body = toInputField(obj)
    }

    /**
     * No validation error is mapped to a specific code here, so every error goes through
     * checkErrors.
     */
    override fun parseResponse(response: JSONObject): Boolean? {
        response.checkErrors()
        return response.getJSONObject("data")
                .getJSONObject("removeGooglePlayDelegation")
                .getBoolean("success")
    }
}
