/*
 * Sends an id and status as mutation variables and returns the viewer's status string read back
 * from the response. isCacheable reads the private authRequired flag at call time.
 */
package com.prinora.data.network.query

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import org.json.JSONException

class StopToSharingLocationMutation(variables: Variables) : BaseVariablesQuery<StopToSharingLocationMutation.Variables>(variables) {

    override val operationName = "famis:UpdateWolaStatus"

    data class Variables(
            val id: String,
            val status: String) : GraphQlMarker

    override val isCacheable: Boolean get() = authRequired

    private val authRequired = true

    @Throws(JSONException::class)
    override fun parseData(response: String): Any {
        val jsonObject = parseResponse(response)
        // A missing level along data, updateWolaStatus, wola or viewer, or a missing status key,
        // throws JSONException.
        return jsonObject.getJSONObject("data").getJSONObject("updateWolaStatus").getJSONObject("wola").getJSONObject("viewer").getString("status")
    }
}
