/*
 * Defines a non-cacheable GraphQL mutation that sends a phone number and reports whether a
 * verification code was started.
 */
package com.prinora.data.network.query

import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import app.api.query.BaseVariablesQuery
import com.prinora.data.network.query.entity.Phone

class SendVerificationCodeMutation(variables: Variables) : BaseVariablesQuery<SendVerificationCodeMutation.Variables>(variables) {
  override val operationName = "users:PasswordReset"

  override fun parseData(response: String):Any {
    val verificationCode = parseResponse(response)
      .getJSONObject("data")
      .getJSONObject("passwordReset")
      .getJSONObject("verificationCode")

    // Returns true only when verificationCode has both the started and expired keys, whatever
    // their values, so if either key is missing the result is false.
    return verificationCode.has("started") && verificationCode.has("expired")
  }

  override val isCacheable: Boolean get() = false


  data class Variables(
    val phone: Phone
  ) : GraphQlMarker
}
