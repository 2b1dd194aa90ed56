/*
 * Sends "users:ChangePassword" with the old and the new password and returns true once the
 * response parses.
 */
package com.prinora.data.network.query

import app.api.query.BaseVariablesQuery
import app.graphql.AbstractGraphQlRequest

class ChangePasswordMutation(variables: Variables): BaseVariablesQuery<ChangePasswordMutation.Variables>(variables) {

    override val operationName = "users:ChangePassword"

    private val requiresAuth = true


    override val isCacheable: Boolean get() {
        return requiresAuth
    }

    /**
     * Success means only that parseResponse did not throw, because the response fields are never
     * read.
     */
    override fun parseData(response: String): Boolean {
        parseResponse(response)
        return true
    }

    data class Variables(val oldPassword: String, val password: String): AbstractGraphQlRequest.GraphQlMarker
}
