/*
 * Submits an email address as the only mutation variable and returns the server's success flag as
 * a Boolean. The request always reports itself as not cacheable.
 */
package com.prinora.data.network.query

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import org.json.JSONException

class SubscribeEmailMutation(variables: Variables) : BaseVariablesQuery<SubscribeEmailMutation.Variables>(variables) {

    override val operationName = "users:SubscribeEmail"

    data class Variables(val email: String) : GraphQlMarker

    override val isCacheable: Boolean get() = false

    @Throws(JSONException::class)
    override fun parseData(response: String): Any {
        // A missing or non-boolean success value throws JSONException.
        return parseResponse(response).getJSONObject("data")
                .getJSONObject("subscribeEmail")
                .getBoolean("success")
    }
}
