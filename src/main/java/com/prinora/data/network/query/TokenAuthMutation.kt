/*
 * Logs a user in with phone and password and turns the response into a MyUser carrying both
 * tokens. parseData first asks parseError for an error, and both branches inside apply throw. A
 * normal return is therefore reachable only through the JSONException catch. The plain Exception
 * raised there is never caught by that catch.
 */
package com.prinora.data.network.query

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import app.errors.ErrorCode
import app.util.parseUser
import com.prinora.data.network.query.entity.Phone
import com.prinora.domain.entity.MyUser
import com.prinora.domain.exceptions.WolaException
import org.json.JSONException
import org.json.JSONObject

class TokenAuthMutation(variables: Variables) : BaseVariablesQuery<TokenAuthMutation.Variables>(variables) {

    override val operationName = "users:TokenAuth"

    data class Variables(
            val phone: Phone,
            val password: String) : GraphQlMarker

    override val isCacheable: Boolean get() = false

    @Throws(WolaException::class, JSONException::class)
    override fun parseData(response: String): Any = try {
        parseError(response).apply {
            // A JSONWebTokenError type maps to WRONG_PASSWORD with the server message. Any other
            // error type is rethrown as a generic Exception.
            if ("JSONWebTokenError" == type) {
                throw WolaException(ErrorCode.WRONG_PASSWORD, message)
            } else {
                throw Exception(message)
            }
        }
    } catch (e: JSONException) {
        // No error in the response: read the token payload instead
        val tokenAuth = JSONObject(response).getJSONObject("data").getJSONObject("tokenAuth")

        val token = tokenAuth.getString("token")
        val refreshToken = tokenAuth.getString("refreshToken")
        // email and firebaseId come from user.properties, while parseUser supplies id, username
        // and picture. Any missing key throws JSONException out of parseData.
        val email = tokenAuth.getJSONObject("user").getJSONObject("properties").getString("email")
        val firebaseId = tokenAuth.getJSONObject("user").getJSONObject("properties").getString("firebaseId")
        val user = parseUser(tokenAuth.getJSONObject("user"))

        MyUser(
                id = user.id,
                username = user.username,
                token = token,
                refreshToken = refreshToken,
                picture = user.picture,
                email = email,
                firebaseId = firebaseId)
    }
}
