/*
 * Removes admin rights from one member of a group relationship. Before doing so it checks that the
 * target is not the Fami owner and that the current user is an admin. The relationship comes from
 * RelationshipService and the current user comes from UserService. When every check passes, a
 * defaults update carrying the remaining admins' phone numbers is sent, and its result goes
 * through RelationshipUpdateCallback2. Each rejected case ends in callback.onError with its own
 * ErrorCode, and an unknown relationship ends with an IllegalArgumentException.
 */
package app.usecase

import app.core.Tracker
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import app.util.messageOrNull
import app.util.sendDefaults
import com.prinora.domain.entity.User
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.UserId
import com.prinora.domain.exceptions.WolaException
import service.RelationshipService
import service.UserService

class RelationshipGroupDemoteAdminUseCase(
        val relationshipController: RelationshipService,
        private val userController: UserService
) : UseCase<UseCase.RequestValues?, Any>() {

    class RequestValues(val relationshipId: String?, val adminToDemote: User) : UseCase.RequestValues {
        /**
         * Two requests are equal only when both the relationship id and the admin to demote are
         * equal, which keeps equals consistent with hashCode.
         */
        override fun equals(other: Any?) = if (this === other) true else if (other is RequestValues) {
            relationshipId == other.relationshipId && adminToDemote == other.adminToDemote
        } else false

        override fun hashCode(): Int {
            // A null relationshipId contributes 0 before being combined with the admin's hash in
            // the usual 31-multiplier way.
            var result = relationshipId?.hashCode() ?: 0
            result = 31 * result + adminToDemote.hashCode()
            return result
        }

        override fun toString() = "RequestValues(relationshipId=$relationshipId, adminToDemote=$adminToDemote)"
    }

    override val name = RelationshipGroupDemoteAdminUseCase::class.java.simpleName

    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<Any>) {

        val request = requestValues as RequestValues

        val relationshipId = request.relationshipId
        val relationship = relationshipId?.let { relationshipController.findRelationship(it) }
        if (relationship != null) {

            val myUser = userController.getMyUser()

            val memberToDemote = request.adminToDemote
            val myUserId = myUser.id
            // When the target has the caller's own phone number, the owner check uses the caller's
            // id. Otherwise the target is looked up among the active members by phone number, and
            // a target not found there counts as not the owner.
            val isFamiOwner = if (myUser.msisdn?.value == memberToDemote.msisdn && myUserId != null) {
                relationship.isFamiOwner(UserId(myUserId))
            } else {
                val activeMember = relationship.activeMemberList().find { it.user.msisdn == memberToDemote.msisdn }
                activeMember != null && relationship.isFamiOwner(UserId(activeMember.user.id))
            }

            if (isFamiOwner) {
                callback.onError(WolaException(ErrorCode.CANT_DEMOTE_FAMI_OWNER, "Relationship ${relationship.id} member ${memberToDemote.id} is owner, can't be demoted"))
                return
            }

            // A caller without an id is never treated as an admin, so such a caller always ends in
            // NOT_A_FAMI_ADMIN.
            val isAdmin = myUserId != null && relationship.isFamiAdmin(UserId(myUserId))

            if (isAdmin) {
                // The target must itself be an admin, which is checked by phone number in the
                // context of the calling user.
                if (relationship.isFamiAdmin(Msisdn(memberToDemote.msisdn), myUser)) {
                    // Here we build a request with all other admins
                    val admins = relationship.famiAdminsAsActiveUsers(myUser)
                            .filter { it.user.id != request.adminToDemote.id }
                            .map { Msisdn(it.user.msisdn) }
                    // The list sent holds every admin seen through the caller except the target,
                    // which is excluded by user id and mapped to phone numbers.
                    relationshipController.sendDefaults(relationship.id, admins=admins, callback=RelationshipUpdateCallback2(this, callback))
                } else {
                    callback.onError(WolaException(ErrorCode.CANT_DEMOTE_NON_ADMIN, "Relationship ${relationship.id} member ${memberToDemote.id} is already fami admin"))
                }
            } else {
                callback.onError(WolaException(ErrorCode.NOT_A_FAMI_ADMIN, "User ${myUser.id} is not an admin of ${relationship.id}, can't demote other members"))
            }
        } else {
            // A null relationship id, or one with no stored relationship, is logged at ERROR level
            // and passed on as IllegalArgumentException.
            val exception = IllegalArgumentException("No relationship with id ${request.relationshipId}")
            tracker().logException(Tracker.LogLevel.ERROR, exception.messageOrNull(), exception, RelationshipGroupDemoteAdminUseCase::class.java.simpleName)
            callback.onError(exception)
        }
    }

}
