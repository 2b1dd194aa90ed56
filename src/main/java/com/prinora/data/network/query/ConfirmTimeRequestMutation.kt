/*
 * Sends "famis:ConfirmTimeRequest" with a time-request id and returns the id at
 * data.confirmTimeRequest.timeRequest.id.
 */
package com.prinora.data.network.query

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest

class ConfirmTimeRequestMutation(variables: Variables) : BaseVariablesQuery<ConfirmTimeRequestMutation.Variables>(variables) {

    override val operationName = "famis:ConfirmTimeRequest"

    private val requiresAuth = true


    override val isCacheable: Boolean get() {
        return requiresAuth
    }

    override fun parseData(response: String): String {
        val json = parseResponse(response)
        // If any object along this path is missing or null, the org.json getters throw
        // JSONException instead of returning a value.
        return json.getJSONObject("data").getJSONObject("confirmTimeRequest").getJSONObject("timeRequest").getString("id")
    }

    data class Variables(val id: String): AbstractGraphQlRequest.GraphQlMarker
}
