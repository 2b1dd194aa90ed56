/*
 * Updates a relationship through famis:UpdateRelationship, sending id plus only those of name,
 * members, admins, wolaIsFami and owner that are not null. The updated relationship is parsed with
 * the given tracker and TimeFormatter. The avatar travels as a multipart part, not inside the JSON
 * payload. A quota error raises WolaException with FAMI_QUOTA_LIMIT, not QuotaLimitException.
 */
package app.api.query

import app.graphql.GraphQlRequest.MultipartData
import app.core.Tracker
import app.errors.ErrorCode
import app.core2.TimeFormatter
import app.util.parseRelationship
import app.util.singletonListOf
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship
import com.prinora.domain.exceptions.WolaException
import org.json.JSONArray
import org.json.JSONObject

class UpdateRelationshipDetailsRequest(
  private val relationship: TimeFormatter,
  private val tracker: Tracker,
  private val relationshipId: String, name: String?,
  members: List<Msisdn>?,
  wolaIsFami: Boolean?,
  admins: List<Msisdn>?, owner: String?,
  avatar: MultipartData?
) : InputFieldRequest<Relationship>() {
  override val isCacheable: Boolean
    get() = enabled
  override val operationName: String
    get() = "famis:UpdateRelationship"
  override val variables: String
    get() = payload
  private val enabled: Boolean = true
  /**
   * This holds zero or one part. The copy is renamed avatar, whatever name the caller gave it.
   */
  private val avatars: List<MultipartData> =
      if (avatar != null) singletonListOf(avatar.copy(name = "avatar")) else emptyList()
  override val multipartParts: List<MultipartData>
    get() = avatars
  private val payload: String = toInputField(JSONObject().apply {
    put("id", relationshipId)
    // name is nested inside an extraData object. An empty members or admins list is still sent, as
    // an empty array. A null list omits the key.
    if (name != null) put("extraData", JSONObject().apply { put("name", name) })
    if (members != null) put("members", JSONArray(members.map { it.value }))
    if (admins != null) put("admins", JSONArray(admins.map { it.value }))
    putOpt("wolaIsFami", wolaIsFami)
    putOpt("owner", owner)
  })

  override fun parseResponse(response: JSONObject): Relationship? {
    val quotaError = response.findErrorMessage("QuotaLimitError", "quota");
    if (quotaError != null) {
      throw WolaException(ErrorCode.FAMI_QUOTA_LIMIT, "$relationshipId $quotaError")
    }
    response.checkErrors()
    return response.getJSONObject("data")
        .getJSONObject("updateRelationship")
        .getJSONObject("relationship")
        .parseRelationship(tracker, relationship)
  }
}
