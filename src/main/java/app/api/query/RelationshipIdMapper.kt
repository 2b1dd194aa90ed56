/*
 * Maps one relationships edge to a RelationshipId by reading node.id, throwing a JSONException
 * when either is missing.
 */
package app.api.query

import com.prinora.domain.entity.RelationshipId
import org.json.JSONObject

internal object RelationshipIdMapper : (JSONObject) -> RelationshipId {
  override fun invoke(json: JSONObject): RelationshipId {
    return RelationshipId(json.getJSONObject("node").getString("id"))
  }
}
