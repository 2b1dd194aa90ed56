/*
 * Sends a partial update of a relationship. updateRelationship packs the id plus optional members,
 * name, avatar and admin list into RequestValues and runs the use case. execute unpacks them into
 * the service's sendDefaults, with a SaveRelationshipCallback wrapping the caller's callback.
 */
package app.usecase

import app.image.loader.ResultCallback
import service.RelationshipService
import app.util.sendDefaults
import com.prinora.domain.entity.JpgByteArray
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId

class UpdateRelationshipUseCase(val relationshipController: RelationshipService): UseCase<UseCase.RequestValues?, Relationship>() {

    private val useCaseName = "UpdateRelationshipUseCase"

    /**
     * Every optional field defaults to null, so callers name only what they change. Passing just a
     * name leaves members, avatar and admins null in the request.
     */
    fun updateRelationship(relationshipId: RelationshipId, members: List<Msisdn>? = null, name: String? = null, avatarBytes: JpgByteArray? = null, admins: List<Msisdn>? = null, callback: ResultCallback<Relationship>) {
        executeUseCase(
            RequestValues(
                relationshipId = relationshipId,
                members = members,
                name = name,
                avatarBytes = avatarBytes,
                // the admins argument is forwarded from here
                admins = admins
            ),
            callback
        )
    }

    override val name: String get() = useCaseName

    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<Relationship>) {

        // A null request, or one of another type, throws here before anything is sent.
        val requestValuesUpcastedType = (requestValues as RequestValues?)!!

        // The avatar travels as avatarBytes in the request but is handed over as groupImage.
        relationshipController.sendDefaults(
            relationshipId = requestValuesUpcastedType.relationshipId,
            members = requestValuesUpcastedType.members,
            name = requestValuesUpcastedType.name,
            groupImage = requestValuesUpcastedType.avatarBytes,
            admins = requestValuesUpcastedType.admins,
            callback = SaveRelationshipCallback(this, callback)
        )
    }

    data class RequestValues(
        val relationshipId: RelationshipId,
        val members: List<Msisdn>?,
        val name: String?,
        val avatarBytes: JpgByteArray?,
        val admins: List<Msisdn>?
    ): UseCase.RequestValues
}
