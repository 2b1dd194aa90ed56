/*
 * Removes one member from a group by sending the relationship's member list without that member.
 * It first runs a chain of checks, each ending in an error callback. The relationship must exist,
 * the member must not be the group owner, the current user must be an admin, and the current user
 * cannot remove themself. On success, DeleteMemberCallback stores and tracks the updated
 * relationship.
 */
package app.usecase

import app.core.Tracker
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import app.util.messageOrNull
import app.util.sendDefaults
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.UserId
import com.prinora.domain.exceptions.WolaException
import service.RelationshipService
import service.UserService

/**
 * Removes a member from a group administered by the current user
 */
class RelationshipGroupDeleteMemberUseCase(val relationshipController: RelationshipService, private val userController: UserService) : UseCase<UseCase.RequestValues, Relationship>() {

  override val name: String = "RelationshipGroupDeleteMemberUseCase"

  override fun execute(requestValues: RequestValues, callback: ResultCallback<Relationship>) {
    val values = requestValues as DeleteMemberRequestValues
    val relationship = relationshipController.findRelationship(values.relationshipId)
    if (relationship != null) {
      val myUser = userController.getMyUser()
      val userToDelete = values.memberToDelete
      // The owner check comes first, so even an admin gets CANT_DELETE_FAMI_OWNER for the owner.
      if (relationship.isFamiOwner(UserId(userToDelete.id))) {
        callback.onError(WolaException(ErrorCode.CANT_DELETE_FAMI_OWNER,
            "Relationship ${relationship.id} owner ${relationship.famiOwnerId} can't be removed"))
      } else if (myUser.id?.let { relationship.isFamiAdmin(UserId(it)) } == true) {
        if (myUser.id == userToDelete.id) {
          callback.onError(
              WolaException(ErrorCode.CANT_DELETE_SELF_DIRECTLY,
                  "User ${myUser.id} can't delete himself from ${relationship.id}, use UpdateRelationshipStatus"))
        } else {
          //send the request
          val newMembers = relationship.mMemberList
              .filter { it.user.msisdn != userToDelete.msisdn }
              .map { Msisdn(it.user.msisdn) }
          // Admins are resent only when the removed member is an admin; otherwise null is passed
          // in that slot.
          val newAdmins = if (relationship.isFamiAdmin(UserId(userToDelete.id))) {
            relationship.famiAdminsAsActiveUsers(myUser)
                .filter { it.user.msisdn != userToDelete.msisdn }
                .map { Msisdn(it.user.msisdn) }
          } else null
          // The member list sent leaves out every entry whose msisdn matches the removed member's,
          // so all entries with that number are dropped.
          relationshipController.sendDefaults(
              relationship.id, newMembers, null, null, null, null, newAdmins,
              DeleteMemberCallback(this, callback)
          )
        }
      } else {
        // A current user with a null id gets null instead of true from the admin test, so that
        // user lands here too.
        callback.onError(WolaException(ErrorCode.NOT_A_FAMI_ADMIN,
            "User ${myUser.id} is not an admin of ${relationship.id}, can't delete other members"))
      }
    } else {
      // Unlike the other error paths, a missing relationship is also reported to the tracker under
      // this use case's name.
      IllegalArgumentException("No relationship with id ${values.relationshipId}").let {
        tracker.error(Tracker.RG_DELETE_MEMBER_ERROR, it.messageOrNull(), it, name)
        callback.onError(it)
      }
    }
  }

  data class DeleteMemberRequestValues(val relationshipId: String, val memberToDelete: User) : RequestValues {
    override fun toString(): String = "RequestValues(relationshipId=$relationshipId, memberToDelete=$memberToDelete)"
  }
}
