/*
 * Defines a cacheable GraphQL query that looks up a user by msisdn and returns data.user parsed by
 * parseUser, failing with a NullPointerException if parseUser yields null.
 */
package com.prinora.data.network.query

import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import app.api.query.BaseStringVariablesQuery
import app.util.parseUser

class GetUserQuery(variables: Variables) : BaseStringVariablesQuery<GetUserQuery.Variables>(variables) {
  override val operationName = "users:GetUser"

  override val isCacheable: Boolean get() = true

  override fun parseData(response: String): Any {
    val userJson = parseResponse(response)
      .getJSONObject("data")
      .getJSONObject("user")

    return userJson.parseUser()!!
  }

  data class Variables(
    val msisdn: String
  ) : GraphQlMarker
}
