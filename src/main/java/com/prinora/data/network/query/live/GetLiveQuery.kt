/*
 * Fetches one live relationship by id through the "lives:GetLive" operation. The response is read
 * from its "data" object, and an absent live yields null instead of an error.
 */
package com.prinora.data.network.query.live

import app.api.query.BaseStringVariablesQuery
import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import app.util.parseLiveRelationship
import com.prinora.domain.entity.LiveRelationship

class GetLiveQuery(variables: Variables): BaseStringVariablesQuery<LiveRelationship?>(variables) {
    override val operationName = "lives:GetLive"
    override val isCacheable = true

    data class Variables(val id: String): GraphQlMarker

    /**
     * A null "live" entry makes the takeIf yield null, so the method returns null instead of
     * failing.
     */
    override fun parseData(response: String): LiveRelationship? {
        val live = parseResponse(response).getJSONObject("data")
            .takeIf { it.isNull("live").not() }
            ?.getJSONObject("live")
        // The !! turns a null result from parseLiveRelationship into a NullPointerException.
        return live?.let { parseLiveRelationship(it)!! }
    }
}
