/*
 * Finishes a member deletion in order: it stores the updated relationship, tracks the new group
 * size, and only then reports success. Errors pass straight through to the caller.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.Relationship

internal class DeleteMemberCallback(
    private val deleteUseCase: RelationshipGroupDeleteMemberUseCase, private val callback: ResultCallback<Relationship>) : ResultCallback<Relationship> {

  override fun onError(exception: Throwable) = callback.onError(exception)

  override fun onSuccess(relationship: Relationship) {
    deleteUseCase.relationshipController.saveRelationship(relationship)
    // Example: three active members are tracked as a size of four.
    deleteUseCase.tracker.track(Tracker.RG_DELETE_MEMBER, relationship.activeMemberList().size + 1) //owner is not on the list
    callback.onSuccess(relationship)
  }
}
