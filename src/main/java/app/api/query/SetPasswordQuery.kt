/*
 * Sends a phone number, a verification code and a new password, then builds a signed-in MyUser
 * from the reply. The phone is nested as its own object in the input, and the reply supplies the
 * user, its properties and a token pair.
 */
package app.api.query

import app.errors.ErrorCode
import com.prinora.data.network.query.entity.Phone
import com.prinora.domain.entity.MyUser
import com.prinora.domain.exceptions.WolaException
import app.util.parseUser
import org.json.JSONObject

class SetPasswordQuery(
        private val phone: Phone,
        private val code: String,
        private val password: String
) : InputFieldRequest<MyUser>() {

    private val body: String
    override val mutation: Boolean
        get() = false
    override val operationName: String
        get() = "users:SetPassword"

    override val variables: String
        get() = body

    init {
        val phoneJson = JSONObject().apply {
            put("country", phone.country)
            put("number", phone.number)
        }

        val obj = JSONObject().apply {
            put("code", code)
            put("password", password)
            put("phone", phoneJson)
        }
        body = toInputField(obj)
    }

    @Throws(WolaException::class)
    override fun parseResponse(response: JSONObject): MyUser? {
        // This runs before checkErrors, so a validation error becomes SET_PASSWORD_OLD_CODE with
        // the server message as the exception text.
        findErrorMessage(response, "ValidationError", "invalid")?.run {
            throw  WolaException(ErrorCode.SET_PASSWORD_OLD_CODE, this)
        }
        response.checkErrors()
        val data = response.getJSONObject("data").getJSONObject("setPassword")
        val user = data.getJSONObject("user").parseUser()
        val properties = data.getJSONObject("user").getJSONObject("properties")
        // The arguments are positional, so their order must match the MyUser constructor. Email
        // and firebaseId come from properties rather than from parseUser, and getString throws if
        // either is missing.
        return MyUser(user.id,
                null,
                null,
                user.username,
                properties.getString("email"),
                user.picture,
                data.getString("token"),
                data.getString("refreshToken"),
                firebaseId = properties.getString("firebaseId"))
    }
}
