/*
 * Defines a cacheable GraphQL query that fetches one relationship by string id and returns it
 * parsed, or null.
 */
package com.prinora.data.network.query

import app.core.Tracker
import app.core2.TimeFormatter
import app.graphql.AbstractGraphQlRequest.GraphQlMarker
import app.api.query.BaseStringVariablesQuery
import app.util.parseRelationship

class GetRelationshipQuery(
  variables: Variables,
  private val dateHelper: TimeFormatter,
  private val tracker: Tracker
) : BaseStringVariablesQuery<GetRelationshipQuery.Variables>(variables) {
  override val operationName = "famis:GetRelationship"

  override val isCacheable: Boolean get() = true

  override fun parseData(response: String): Any? {
    val data = parseResponse(response).getJSONObject("data")
    // A relationship key that is absent or JSON null gives callers null, while a missing data
    // object still throws.
    return if (!data.isNull("relationship")) {
      data
        .getJSONObject("relationship")
        .parseRelationship(tracker, dateHelper)
    } else {
      null
    }
  }

  data class Variables(
    val id: String
  ) : GraphQlMarker
}
