/*
 * Sends "users:CheckPassword" with a password and returns the boolean at data.checkPassword.
 */
package com.prinora.data.network.query

import app.api.query.BaseStringVariablesQuery
import app.graphql.AbstractGraphQlRequest

class CheckPasswordQuery(variables: Variables): BaseStringVariablesQuery<CheckPasswordQuery.Variables>(variables) {

    override val operationName = "users:CheckPassword"

    private val requiresAuth = true


    override val isCacheable: Boolean get() {
        return requiresAuth
    }

    override fun parseData(response: String): Boolean {
        val json = parseResponse(response)
        // org.json's getBoolean also accepts the strings "true" and "false", and throws
        // JSONException when the key is missing or the value is another type.
        return json.getJSONObject("data").getBoolean("checkPassword")
    }

    data class Variables(val password: String): AbstractGraphQlRequest.GraphQlMarker
}
