/*
 * Renews a live by id and returns its new "expired" value as a Long.
 */
package com.prinora.data.network.query.live

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest.GraphQlMarker

class RenewLiveMutation(variables: Variables): BaseVariablesQuery<Long?>(variables) {
    override val operationName = "lives:RenewLive"
    override val isCacheable = true

    data class Variables(val id: String): GraphQlMarker

    /**
     * Walks data, then renewLive, then live, and reads "expired" from there. Every object in that
     * chain has to be present in the response.
     */
    override fun parseData(response: String): Long? {
        val j = parseResponse(response)
            .getJSONObject("data")
            .getJSONObject("renewLive")
            .getJSONObject("live")
            .getLong("expired")
        return j
    }
}
