/*
 * Stops a live by id and reports whether the response shows a positive "stopped" value.
 */
package com.prinora.data.network.query.live

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import app.util.optLong

class StopLiveMutation(variables: Variables): BaseVariablesQuery<Boolean>(variables) {
    override val operationName = "lives:StopLive"
    override val isCacheable = true

    data class Variables(val id: String): GraphQlMarker

    override fun parseData(response: String): Boolean {
        // optLong returns a nullable Long for "stopped" inside data, then stopLive.
        val stopped = optLong(parseResponse(response)
            .getJSONObject("data")
            .getJSONObject("stopLive"), "stopped")
        // Returns true only for a non-null value above zero. For example, 0 or null gives false,
        // while 1712 gives true.
        return stopped != null && stopped > 0
    }
}
