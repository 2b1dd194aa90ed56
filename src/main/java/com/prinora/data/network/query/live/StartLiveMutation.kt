/*
 * Starts a live with a status and an optional expiry, and returns the parsed live relationship.
 */
package com.prinora.data.network.query.live

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import app.util.parseLiveRelationship
import com.prinora.domain.entity.LiveRelationship

class StartLiveMutation(variables: Variables): BaseVariablesQuery<LiveRelationship?>(variables) {
    override val operationName = "lives:StartLive"
    override val isCacheable = true

    /**
     * When expired is left null, it is sent as null.
     */
    data class Variables(val status: String, val expired: Long? = null): GraphQlMarker

    override fun parseData(response: String): LiveRelationship? {
        // Reads data, then startLive, then live. The !! throws if parseLiveRelationship returns
        // null, even though the return type is nullable.
        return parseLiveRelationship(parseResponse(response)
            .getJSONObject("data")
            .getJSONObject("startLive")
            .getJSONObject("live")
        )!!
    }
}
