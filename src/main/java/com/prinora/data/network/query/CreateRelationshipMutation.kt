/*
 * Defines a GraphQL mutation that sends the member list, type and extra data as variables, along
 * with the supplied multipart parts, and turns the reply into a relationship. parseData walks
 * data.createRelationship.relationship and hands that object to parseRelationship, together with
 * the tracker and time formatter given at construction. If any level of that path is missing, a
 * JSON exception is raised instead of a value being returned.
 */
package com.prinora.data.network.query

import app.core.Tracker
import app.core2.TimeFormatter
import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import app.graphql.GraphQlRequest
import app.api.query.BaseVariablesQuery
import app.util.parseRelationship
import com.prinora.data.network.query.entity.RelationshipExtraData

class CreateRelationshipMutation(
  variables: Variables,
  private val dateHelper: TimeFormatter,
  private val tracker: Tracker,
  private val dataFiles: List<GraphQlRequest.MultipartData>
) : BaseVariablesQuery<CreateRelationshipMutation.Variables>(variables) {
  override val operationName = "famis:CreateRelationship"

  override val isCacheable: Boolean get() = true

  override val multipartParts: List<GraphQlRequest.MultipartData> get() = dataFiles

  override fun parseData(response: String): Any {
    val relationshipJson = parseResponse(response)
      .getJSONObject("data")
      .getJSONObject("createRelationship")
      .getJSONObject("relationship")

    return relationshipJson.parseRelationship(tracker, dateHelper)
  }

  data class Variables(
    val members: List<String>,
    val type: String,
    val extraData: RelationshipExtraData
  ) : GraphQlMarker
}
