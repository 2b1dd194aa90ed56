/*
 * Sends a time request for a wolaId with an optional duration and returns the id string of the
 * created time request. isCacheable reads the private authRequired flag.
 */
package com.prinora.data.network.query

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import org.json.JSONException

class TimeRequestMutation(variables: Variables) : BaseVariablesQuery<TimeRequestMutation.Variables>(variables) {

    override val operationName = "famis:TimeRequest"

    data class Variables(
            val wolaId: String,
            val duration: String?) : GraphQlMarker

    override val isCacheable: Boolean get() = authRequired
    private val authRequired = true


    @Throws(JSONException::class)
    override fun parseData(response: String): Any {
        val jsonObject = parseResponse(response)

        // The payload nests timeRequest twice, and the inner object holds the id read below.
        val timeRequest = jsonObject.getJSONObject("data").getJSONObject("timeRequest").getJSONObject("timeRequest")

        return timeRequest.getString("id")
    }
}
