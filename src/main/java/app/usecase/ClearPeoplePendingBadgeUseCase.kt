/*
 * Clears pending badges kept by UserService. The sealed request-value class selects which one of
 * four service calls execute makes: relationship badges, a pending relationship by user id, a
 * pending live relationship, or all badges. Each call is made synchronously, and execute itself
 * never invokes the callback it receives.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.UserService

class ClearPeoplePendingBadgeUseCase(
    private val userController: UserService
) : CallbackUseCase<UseCase.RequestValues?, Unit>() {

    override val name: String get() = "ClearPeoplePendingBadgeUseCase"


    /**
     * Because the class is sealed, the when in execute lists every subclass without an else, so
     * adding a subclass requires a matching branch there.
     */
    sealed class ClearPeoplePendingBadgeRequestValues : UseCase.RequestValues {

        /**
         * Carries no id and maps to clearPendingBadges.
         */
        class ClearAllRequestValues : ClearPeoplePendingBadgeRequestValues()

        /**
         * Maps to removeRelationshipBadges with relationshipId.
         */
        class ClearRelationshipRequestValues(
            val relationshipId: String
        ) : ClearPeoplePendingBadgeRequestValues() {
            /** The form the Java callers use; the second value is not kept. */
            constructor(relationshipId: String, @Suppress("UNUSED_PARAMETER") unused: Any?) : this(relationshipId)
        }

        class ClearFriendRequestValues(
            val userId: String
        ) : ClearPeoplePendingBadgeRequestValues()

        class ClearLiveRequestValues(
            val liveRelationshipId: String
        ) : ClearPeoplePendingBadgeRequestValues()

    }

    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<Unit>) {
        // The cast throws for null or any request values outside this sealed hierarchy.
        when (val validRequest = requestValues as ClearPeoplePendingBadgeRequestValues) {
            is ClearPeoplePendingBadgeRequestValues.ClearRelationshipRequestValues ->
                userController.removeRelationshipBadges(validRequest.relationshipId)
            is ClearPeoplePendingBadgeRequestValues.ClearFriendRequestValues ->
                userController.removePendingRelationship(validRequest.userId)
            is ClearPeoplePendingBadgeRequestValues.ClearLiveRequestValues ->
                userController.removePendingLiveRelationship(validRequest.liveRelationshipId)
            is ClearPeoplePendingBadgeRequestValues.ClearAllRequestValues ->
                userController.clearPendingBadges()
        }

    }

    /**
     * Runs through executeUseCase with a null callback, so the caller gets no result back.
     */
    fun clearForRelationship(relationshipId: String) = executeUseCase(ClearPeoplePendingBadgeRequestValues.ClearRelationshipRequestValues(relationshipId), null)
}
