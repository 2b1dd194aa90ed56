package app.usecase

import app.core.Tracker
import app.delegation.user.DelegatedUserStore
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitNotAllowedUpgrade
import com.prinora.domain.exceptions.WolaException
import service.RelationshipService
import service.UserService

/**
 * Checks whether the user may access the given Fami: it is allowed when the user is not its owner,
 * when there is no group limit, or when it is among the first relationships within the limit.
 */
class CheckRecentlyAccessedFamiUseCase(
        private val userController: UserService,
        private val relationshipController: RelationshipService,
        private val premiumManager: DelegatedUserStore
) : UseCase<UseCase.RequestValues?, Any>() {

    class RequestValues(val relationshipId: String?) : UseCase.RequestValues {
        override fun equals(other: Any?) = if (this === other) true else if (other is RequestValues) {
            relationshipId == other.relationshipId
        } else false

        override fun hashCode(): Int {
            return relationshipId?.hashCode() ?: 0
        }

        override fun toString() = "RequestValues(relationshipId=$relationshipId)"

    }

    override val name = CheckRecentlyAccessedFamiUseCase::class.java.simpleName

    /**
     * Only missing user data is sent to onError. Every limit outcome arrives through onSuccess as
     * a Limit object.
     */
    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<Any>) {
        val nickname = userController.getMyUserId()
        val oldRelationship = relationshipController.findRelationship((requestValues as RequestValues).relationshipId)
        if (nickname.isNullOrEmpty() || oldRelationship == null) {
            tracker().logMessage(Tracker.LogLevel.PREMIUM, "Can't check, user $nickname relationship $oldRelationship", CheckRecentlyAccessedFamiUseCase::class.java.simpleName)
            callback.onError(WolaException(ErrorCode.MISSING_USER_DATA_2))
            return
        }
        // Check limits
        val creatorId = oldRelationship.famiOwnerId
        // Ownership is decided by comparing the nickname with famiOwnerId. Groups the user does
        // not own are never limited.
        if (creatorId == null || nickname != creatorId) {
            // Ok to show
            callback.onSuccess(LimitAllowed)
            return
        }
        val maxRelationships = premiumManager.getPremiumKind().maxGroups
        // A null maxGroups means no group limit.
        if (maxRelationships == null) {
            // Ok to show
            callback.onSuccess(LimitAllowed)
            return
        }
        // A limit of 0 or below blocks every owned group.
        if (maxRelationships < 1) {
            callback.onSuccess(LimitNotAllowedFreemium)
        } else {
            val relationshipIds = relationshipController.getRelationshipIds(nickname)
            if (relationshipIds.size > maxRelationships) {
                // Only the first maxRelationships ids are allowed
                val allowed = relationshipIds.subList(0, maxRelationships - 1 + 1)
                if (allowed.find { it.value == oldRelationship.id } != null) {
                    callback.onSuccess(LimitAllowed)
                } else {
                    val reasonFamis = LimitNotAllowedUpgrade.Reason.FAMIS
                    callback.onSuccess(LimitNotAllowedUpgrade(reasonFamis))
                }
            } else {
                // Max not reached
                callback.onSuccess(LimitAllowed)
            }
        }
    }

}
