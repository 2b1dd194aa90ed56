/*
 * Updates the status of a live given its id, and returns a Boolean taken from the echoed live id.
 */
package com.prinora.data.network.query.live

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest.GraphQlMarker

class UpdateMyLiveStatusMutation(variables: Variables): BaseVariablesQuery<Boolean>(variables) {
    override val operationName = "lives:UpdateLive"
    override val isCacheable = true

    data class Variables(val id: String, val status: String): GraphQlMarker

    /**
     * Reads data, then updateLive, then live, and compares that live's "id" string against null to
     * produce the result.
     */
    override fun parseData(response: String): Boolean {
        return parseResponse(response)
            .getJSONObject("data")
            .getJSONObject("updateLive")
            .getJSONObject("live")
            .getString("id") != null
    }
}
