package app.util

import app.image.loader.ResultCallback
import com.prinora.domain.entity.JpgByteArray
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import service.RelationshipService

/**
 * Updates only the given parts of a relationship; each part left null is not sent and stays as it is.
 */
fun RelationshipService.sendDefaults(
    relationshipId: RelationshipId,
    members: List<Msisdn>? = null,
    name: String? = null,
    groupImage: JpgByteArray? = null,
    wolaIsFami: Boolean? = null,
    owner: Msisdn? = null,
    admins: List<Msisdn>? = null,
    callback: ResultCallback<Relationship>
) = updateRelationship(relationshipId.value, members, name, groupImage?.data, wolaIsFami, owner?.value, admins, callback)
