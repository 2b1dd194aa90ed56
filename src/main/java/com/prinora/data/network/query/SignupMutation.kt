/*
 * Defines a non-cacheable GraphQL signup mutation that sends phone, password, username and email
 * with the supplied multipart parts and builds a MyUser from data.signup.
 */
package com.prinora.data.network.query

import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import app.graphql.GraphQlRequest
import app.api.query.BaseVariablesQuery
import app.util.getJsonThumbnail
import com.prinora.data.network.query.entity.Phone
import com.prinora.domain.entity.MyUser
import org.json.JSONException
import org.json.JSONObject

class SignupMutation(
  variables: Variables,
  private val dataFiles: List<GraphQlRequest.MultipartData>
) : BaseVariablesQuery<SignupMutation.Variables>(variables) {
  override val operationName = "users:Signup"

  override val isCacheable: Boolean get() = false

  override val multipartParts get() = dataFiles

  override fun parseData(response: String): Any {
    // TODO найти лучшее решение
    try {
      // The success path runs only when parseError throws a JSONException. If parseError returns
      // an error, its message is rethrown as a plain Exception, and a JSONException raised inside
      // the catch block below is not caught here.
      val error = parseError(response)
      throw Exception(error.message)
    } catch (e: JSONException) {
      val signupJson = JSONObject(response)
        .getJSONObject("data")
        .getJSONObject("signup")

      val token = signupJson.getString("token")
      val refreshToken = signupJson.getString("refreshToken")
      val userId = signupJson.getJSONObject("user").getString("id")
      val properties = signupJson.getJSONObject("user").getJSONObject("properties")
      val firebaseId = properties.getString("firebaseId")
      // The avatar URL falls back to an empty string when getJsonThumbnail finds no thumbnail,
      // unlike the token, ids and avatar object, which are all required.
      val avatarUrl = properties.getJSONObject("avatar").getJSONArray("thumbnails").getJsonThumbnail()?.getString("url") ?: ""

      return MyUser(
        id = userId,
        firebaseId = firebaseId,
        picture = avatarUrl,
        token = token,
        refreshToken = refreshToken
      )
    }
  }

  data class Variables(
    val phone: Phone,
    val password: String,
    val username: String,
    val email: String
  ) : GraphQlMarker
}
