/*
 * Removes the current user from a relationship by setting its status to deleted on the server. A
 * non-fami relationship, or a fami one the user does not own, is left directly. A fami owner sends
 * defaults naming the first active admin's msisdn, with RemoveRelationshipCallback handling the
 * reply. An owner with no admins leaves directly if no active members remain, and otherwise gets
 * FAMI_OWNERSHIP_NO_OTHER_ADMINS.
 */
package app.usecase

import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.RelationshipId
import com.prinora.domain.entity.RelationshipMemberInterface
import com.prinora.domain.entity.UserId
import com.prinora.domain.exceptions.WolaException
import app.core.LogLevel
import app.core.Tracker
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import app.util.addBeforeSuccess
import app.util.messageOrNull
import app.util.sendDefaults
import app.util.toLoggedException
import service.RelationshipService
import service.UserService

class LeaveGroupUseCase constructor(
	val relationshipController: RelationshipService,
    val userController: UserService
) :
	UseCase<LeaveGroupUseCase.RequestValues, Boolean>() {
	override val name = "LeaveGroupUseCase"

	data class RequestValues(
		val relationshipId: RelationshipId,
		val isFami: Boolean
	) : UseCase.RequestValues


	override fun execute(requestValues: RequestValues, callback: ResultCallback<Boolean>) {
		if (requestValues.isFami) {
			val relationshipId = requestValues.relationshipId
			val famiRelationship =
				relationshipController.findRelationship(relationshipId.value)
			val user = userController.getMyUser()
			val relationshipToLeave = famiRelationship
			val userId = user.id
			// Both the locally found relationship and the user's id are required. If either is
			// null, the code falls through to the "No relationship" error, even when only the user
			// id is missing.
			if (relationshipToLeave != null && userId != null) {
				if (!relationshipToLeave.isFamiOwner(UserId(userId))) {
					leaveRelationship(relationshipId, callback)
				} else {
					// The current user is passed into famiAdminsAsActiveUsers and the first entry
					// is picked, so which admin is chosen depends on that method's ordering.
					val admins = ArrayList(relationshipToLeave.famiAdminsAsActiveUsers(user))
					if (admins.isNotEmpty()) {
						val ownerAdmin = admins[0]
						relationshipController.sendDefaults(
							relationshipId,
							null,
							null,
							null,
							null,
							Msisdn(ownerAdmin.user.msisdn),
							null,
							RemoveRelationshipCallback(
								this@LeaveGroupUseCase, callback,
								relationshipId.value
							)
						)
					} else if (relationshipToLeave.activeMemberList().isEmpty()) {
						leaveRelationship(relationshipToLeave.id, callback)
					} else {
						val exception = WolaException(
							ErrorCode.FAMI_OWNERSHIP_NO_OTHER_ADMINS,
							relationshipToLeave.id.value
						)
						val tracker: Tracker = getTracker()
						tracker.log(LogLevel.ERROR, exception.messageOrNull, exception, getName())
						callback.onError(exception)
					}
				}
			} else {
				val exception =
					IllegalArgumentException("No relationship with id ${relationshipId.value}").toLoggedException()
				val tracker: Tracker = getTracker()
				tracker.log(LogLevel.ERROR, exception.messageOrNull, exception, getName())
				callback.onError(exception)
			}
		} else {
			val relationshipId = requestValues.relationshipId
			leaveRelationship(relationshipId, callback)
		}
	}

	fun leaveRelationship(relationshipId : RelationshipId, callback : ResultCallback<Boolean>)
	{
		// The block given to addBeforeSuccess queries hasRelationship, ignoring its result, and
		// logs a debug event.
		relationshipController.updateStatus(
			relationshipId.value, RelationshipMemberInterface.Status.DELETED,
			callback.addBeforeSuccess {
				relationshipController.hasRelationship(relationshipId.value)
				getTracker().logEvent(LogLevel.DEBUG)
			}
		)
	}
}
