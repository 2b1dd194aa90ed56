/*
 * Sends "users:ChangeEmail" with a new email and returns true once the response parses.
 */
package com.prinora.data.network.query

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest

class ChangeMyEmailMutation(variables: Variables): BaseVariablesQuery<ChangeMyEmailMutation.Variables>(variables) {

    override val operationName = "users:ChangeEmail"

    private val requiresAuth = true


    override val isCacheable: Boolean get() {
        return requiresAuth
    }

    /**
     * The parsed body is thrown away. The result is true whenever parseResponse returns without
     * throwing, so it never comes back false.
     */
    override fun parseData(response: String): Boolean {
        parseResponse(response)
        return true
    }

    data class Variables(val email: String): AbstractGraphQlRequest.GraphQlMarker
}
