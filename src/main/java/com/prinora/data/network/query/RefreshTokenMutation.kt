/*
 * Defines a non-cacheable GraphQL mutation that sends a refresh token and returns a MyUser holding
 * only the new token and refresh token from data.refreshToken.
 */
package com.prinora.data.network.query

import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import app.api.query.BaseVariablesQuery
import com.prinora.domain.entity.MyUser

class RefreshTokenMutation(variables: Variables) : BaseVariablesQuery<RefreshTokenMutation.Variables>(variables) {
  override val operationName = "jwt:RefreshToken"

  // The client clears the expired token before sending this, so it goes without one.
  override val isCacheable: Boolean get() = false

  override fun parseData(response: String): Any? {
    // The response is parsed once, and both strings come from the same refreshToken object, so a
    // missing field throws rather than producing a partly filled user.
    val parsed = parseResponse(response)
    val token = parsed
      .getJSONObject("data")
      .getJSONObject("refreshToken")
      .getString("token")
    val refreshToken = parsed
      .getJSONObject("data")
      .getJSONObject("refreshToken")
      .getString("refreshToken")
    return MyUser(token = token, refreshToken = refreshToken)
  }

  data class Variables(
    val refreshToken: String
  ) : GraphQlMarker
}
