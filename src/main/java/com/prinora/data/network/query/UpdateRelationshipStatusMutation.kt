/*
 * Sends a relationship id and new status and reports true once the response has been parsed.
 */
package com.prinora.data.network.query

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import org.json.JSONException

class UpdateRelationshipStatusMutation(variables: Variables) : BaseVariablesQuery<UpdateRelationshipStatusMutation.Variables>(variables) {

    override val operationName = "famis:UpdateRelationshipStatus"

    data class Variables(
            val id: String,
            val status: String) : GraphQlMarker

    override val isCacheable: Boolean get() = authRequired

    private val authRequired = true

    @Throws(JSONException::class)
    override fun parseData(response: String): Any {
        // The parsed result is discarded, so nothing from the payload reaches the caller. Any
        // exception from this call propagates.
        parseResponse(response)

        return true
    }
}
