package com.prinora.data.network.query

import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import app.api.query.BaseVariablesQuery

class SendPushTokenMutation(variables: Variables) : BaseVariablesQuery<SendPushTokenMutation.Variables>(variables) {
  override val operationName = "devices:RegisterDeviceToken"

  override val isCacheable: Boolean get() = true

  override fun parseData(response: String): Any? {
    // Parsed only to surface errors in the response
    parseResponse(response)
    // Callers get no value (Unit), only success or the failure raised while parsing.
    return Unit
  }

  data class Variables(
    val token: String
  ) : GraphQlMarker
}
