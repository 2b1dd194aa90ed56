/*
 * Promotes an active member of a relationship to admin after a chain of checks; each failed check
 * reports its own error and returns early. When every check passes, the new admin list is sent
 * through sendDefaults. That list is the current admins plus the member, and the result goes to a
 * RelationshipSaveCallback.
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

class RelationshipGroupPromoteAdminUseCase(val relationshipController: RelationshipService,
                                           private val userController: UserService) : UseCase<UseCase.RequestValues?, Any>() {
    private val useCaseName = "RelationshipGroupPromoteAdminUseCase"

    override val name: String get() = useCaseName

    override fun execute(request: UseCase.RequestValues?, callback: ResultCallback<Any>) {

        request as RequestValues

        val relationship = relationshipController.findRelationship(request.relationshipId)

        // Only this failure is logged to the tracker; the later rejections go to the callback
        // alone.
        if (relationship == null) {
            val exception = IllegalArgumentException("No relationship with id ${request.relationshipId}")
            tracker.log(Tracker.LogLevel.GENERAL, exception.messageOrNull(), exception, useCaseName)
            callback.onError(exception)
            return
        }

        val user = userController.getMyUser()
        val userToPromote = request.memberToPromote

        // This check runs before the caller's own rights are checked. So a non-admin asking to
        // promote an existing admin gets CANT_PROMOTE_ALREADY_ADMIN, not NOT_A_FAMI_ADMIN.
        if (relationship.isFamiAdmin(Msisdn(userToPromote.msisdn), user)) {
            callback.onError(WolaException(ErrorCode.CANT_PROMOTE_ALREADY_ADMIN,
                    "Relationship ${relationship.id} member ${userToPromote.id} is already fami admin"))
            return
        }

        val userId = user.id
        // A user without an id is treated as not being an admin.
        if (userId == null || !relationship.isFamiAdmin(UserId(userId))) {
            callback.onError(WolaException(ErrorCode.NOT_A_FAMI_ADMIN,
                    "User ${user.id} is not an admin of ${relationship.id}, can't promote other members"))
            return
        }

        // Members are matched by user id, and the member must appear in activeMemberList, not
        // merely belong to the relationship.
        if (relationship.activeMemberList().find { it.user.id == userToPromote.id } == null) {
            callback.onError(WolaException(ErrorCode.CANT_PROMOTE_OUTSIDER_USER,
                    "User ${userToPromote.id} is not an active member of ${relationship.id}, can't promote"))
            return
        }

        // The full admin list is rebuilt rather than one admin being added. For example, admins A
        // and B plus member C send the msisdns of A, B and C.
        val famiAdmins = relationship.famiAdminsAsActiveUsers(user).map { it.user } + userToPromote

        relationshipController.sendDefaults(
            relationshipId = relationship.id,
            admins = famiAdmins.map { Msisdn(it.msisdn) },
            callback = RelationshipSaveCallback(this, callback))
    }

    data class RequestValues(val relationshipId: String,
                             val memberToPromote: User) : UseCase.RequestValues
}
