/*
 * Refreshes a relationship through RelationshipService, unwrapping the RelationshipId to its raw
 * value. DeleteMeetingPointCallback turns the refreshed relationship into a tracked, null success
 * for the caller.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.RelationshipId
import service.RelationshipService

class DeleteMeetingPointUseCase(
    private val relationshipController: RelationshipService
) : UseCase<UseCase.RequestValues?, Any?>() {

    override val name = "DeleteMeetingPointUseCase"

    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<Any?>) {
        // Here RequestValues means the nested data class, which shadows UseCase.RequestValues, so
        // any other type throws.
        val validRequestValues = requestValues as RequestValues
        relationshipController.refreshRelationship(validRequestValues.relationshipId.value, DeleteMeetingPointCallback(this, callback))
    }

    data class RequestValues(
        val relationshipId: RelationshipId
    ) : UseCase.RequestValues
}
