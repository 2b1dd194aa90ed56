/*
 * Handles the result of cancelling a relationship's time request. Failure goes to the use case's
 * failRelationship, which logs the error and deletes the relationship. Success sends the default
 * settings for the request's members and name with wolaIsFami set, and UpgradeRelationshipCallback
 * reports to the caller.
 */
package app.usecase

import app.image.loader.ResultCallback
import app.util.sendDefaults
import com.prinora.domain.entity.Relationship

class RelationshipTimeCancelCallback(
    private val useCase: CreateRelationshipUseCase,
    private val request: CreateRelationshipUseCase.RequestValues,
    private val timeRequestId: String,
    private val relationship: Relationship,
    private val callback: ResultCallback<Relationship>
) : ResultCallback<String> {
    override fun onError(exception: Throwable) {
        useCase.failRelationship(
                "Failed to cancel time request $timeRequestId for relationship ${relationship.id}",
                exception,
                relationship,
                callback
        )
    }

    override fun onSuccess(response: String) {
        useCase.relationshipController.sendDefaults(
                relationship.id,
                request.members,
                request.name,
                wolaIsFami = true,
                callback = UpgradeRelationshipCallback(
                        useCase,
                        relationship,
                        callback
                )
        )
    }
}
