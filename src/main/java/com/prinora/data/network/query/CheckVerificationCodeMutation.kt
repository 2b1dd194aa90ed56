/*
 * Sends "users:VerifyCode" with a phone and a code and reports whether the returned verification
 * code carries both time fields.
 */
package com.prinora.data.network.query

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest
import com.prinora.data.network.query.entity.Phone

class CheckVerificationCodeMutation(variables: Variables): BaseVariablesQuery<CheckVerificationCodeMutation.Variables>(variables) {

    override val operationName = "users:VerifyCode"


    /**
     * This query returns false, whereas the other operations in this package report true.
     */
    override val isCacheable: Boolean get() {
        return false
    }

    override fun parseData(response: String): Boolean {
        val json = parseResponse(response)
        val timeRequest = json.getJSONObject("data").getJSONObject("verifyCode").getJSONObject("verificationCode")
        // has() only checks that a key is present, so a JSON null value still counts. For example,
        // {"started":"x","expired":null} gives true, while an object without "expired" gives
        // false.
        return timeRequest.has("started") && timeRequest.has("expired")
    }

    data class Variables(
        val phone: Phone,
        val code: String
    ): AbstractGraphQlRequest.GraphQlMarker
}
