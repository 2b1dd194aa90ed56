/*
 * Fetches the ids of the viewer's active relationships. endpoint is overridden to return a
 * prebuilt JSON body whose query field holds the GraphQL text, while variables is an empty string.
 * RelationshipIdMapper turns each edge's node.id into a RelationshipId.
 */
package app.api.query

import app.util.asJsonObjects
import app.util.collectToList
import app.util.mapSequence
import com.prinora.domain.entity.RelationshipId
import org.json.JSONObject

class GetRelationshipIdsRequest : InputArgsRequest<List<RelationshipId>>() {
  override val isCacheable: Boolean
    get() = enabled
  override val operationName: String
    get() = "famis:GetRelationshipIds"
  override val endpoint: String
    get() = requestBody
  override val variables: String
    get() = payload
  private val enabled: Boolean = true
  private val payload: String = ""
  private val requestBody: String = JSONObject().apply {
    put(
      "query", """query GetRelationships {
  relationships(viewer_Status: "active") {
    edges {
      node {
        id
      }
    }
  }
}"""
    )
  }.toString()

  /**
   * An empty edges array gives an empty list. An edge without node or id makes the mapper throw.
   */
  override fun parseResponse(response: JSONObject): List<RelationshipId>? {
    response.checkErrors()
    return response.getJSONObject("data")
        .getJSONObject("relationships")
        .getJSONArray("edges")
        .asJsonObjects()
        .mapSequence(RelationshipIdMapper)
        .collectToList()
  }
}
