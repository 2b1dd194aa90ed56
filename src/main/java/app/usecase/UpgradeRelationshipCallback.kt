/*
 * Handles the result of upgrading a relationship. On success, it saves the returned relationship
 * and passes that same object to the caller. On error, it calls failRelationship with the
 * relationship it was built with.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

internal class UpgradeRelationshipCallback(
    private val controller: CreateRelationshipUseCase,
    private val relationship: Relationship,
    private val callback: ResultCallback<Relationship>
) : ResultCallback<Relationship> {

    override fun onSuccess(result: Relationship) = result.let {
        controller.relationshipController.saveRelationship(it)
        callback.onSuccess(it)
    }

    override fun onError(error: Throwable) = controller.failRelationship(
        "Failed to upgrade relationship ${relationship.id.value} to fami",
        error, relationship, callback
    )
}
