/*
 * Sends "famis:CancelTimeRequest" with a time-request id and returns the id found at
 * data.cancelTimeRequest.timeRequest.id in the response.
 */
package com.prinora.data.network.query

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest

class CancelTimeRequestMutation(variables: Variables) : BaseVariablesQuery<CancelTimeRequestMutation.Variables>(variables) {

    override val operationName = "famis:CancelTimeRequest"

    private val requiresAuth = true


    /**
     * Returns the constant requiresAuth, so this is always true.
     */
    override val isCacheable: Boolean get() {
        return requiresAuth
    }

    override fun parseData(response: String): String {
        val json = parseResponse(response)
        // With org.json, each getJSONObject or getString call throws JSONException if its key is
        // absent or null.
        return json.getJSONObject("data").getJSONObject("cancelTimeRequest").getJSONObject("timeRequest").getString("id")
    }

    data class Variables(val id: String): AbstractGraphQlRequest.GraphQlMarker
}
