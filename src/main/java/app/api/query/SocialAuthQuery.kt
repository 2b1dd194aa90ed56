/*
 * Sends a Facebook access token to the SocialAuth mutation with the provider fixed to facebook,
 * and yields Unit on success.
 */
package app.api.query

import app.errors.ErrorCode
import com.prinora.domain.exceptions.WolaException
import org.json.JSONObject

class SocialAuthQuery(accessToken: String) : InputFieldRequest<Unit>() {
    private val body: String

    override val mutation: Boolean
        get() = true
    override val operationName: String
        get() = "users:SocialAuth"

    override val variables: String
        get() = body

    init {
        val obj = JSONObject().apply {
            put("accessToken", accessToken)
            put("provider", "facebook")
        }
        body = toInputField(obj)
    }

    override fun parseResponse(response: JSONObject): Unit? {
        // AuthAlreadyAssociated is matched with no message filter and becomes
        // FACEBOOK_ACCOUNT_ALREADY_IN_USE.
        findErrorMessage(response, "AuthAlreadyAssociated", null)?.run {
            throw  WolaException(ErrorCode.FACEBOOK_ACCOUNT_ALREADY_IN_USE, this)
        }
        response.checkErrors()
        // The result is read but unused, so a reply without socialAuth throws instead of passing
        // as success.
        response.getJSONObject("data").getJSONObject("socialAuth")
        return Unit
    }
}
