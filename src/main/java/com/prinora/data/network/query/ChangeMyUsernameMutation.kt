/*
 * Sends "users:UpdateAccount" with a new username and returns true once the response parses.
 */
package com.prinora.data.network.query

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest

class ChangeMyUsernameMutation(variables: Variables): BaseVariablesQuery<ChangeMyUsernameMutation.Variables>(variables) {

    override val operationName = "users:UpdateAccount"

    private val requiresAuth = true


    override val isCacheable: Boolean get() {
        return requiresAuth
    }

    /**
     * Returns true whenever parseResponse returns without throwing; nothing in the response body
     * is inspected.
     */
    override fun parseData(response: String): Boolean {
        parseResponse(response)
        return true
    }

    data class Variables(val username: String): AbstractGraphQlRequest.GraphQlMarker
}
