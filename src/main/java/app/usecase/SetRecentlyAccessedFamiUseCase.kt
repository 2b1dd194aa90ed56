/*
 * Marks a Fami relationship as recently accessed by calling renameRelationship on the relationship
 * service with the relationship id value and the current user id. When the user id is null or
 * empty, it logs a warning through the tracker instead. In both cases the callback receives Unit.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ValueCallback
import com.prinora.domain.entity.RelationshipId
import service.RelationshipService
import service.UserService

/**
 * Sets recent use for Fami
 */
class SetRecentlyAccessedFamiUseCase(private val userController: UserService,
                                     private val relationshipController: RelationshipService)
    : SafeZoneUseCase<UseCase.RequestValues?, Unit>() {

    /**
     * The input data class
     */
    data class RequestValues(val relationshipId: RelationshipId) : UseCase.RequestValues

    override val name: String
        get() = "SetRecentlyAccessedFamiUseCase"

    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<Unit>) {
        val request = requestValues as RequestValues

        // pnToken holds the result of getMyUserId, which is the value handed to
        // renameRelationship.
        val pnToken = userController.getMyUserId()
        if (pnToken != null && pnToken.isNotEmpty()) {
            relationshipController.renameRelationship(request.relationshipId.value, pnToken)
        } else {
            // The message shows the missing id, for example "Can't set recently used fami, user is
            // null", tagged with this use case's name.
            getTracker().log(
                    Tracker.LogLevel.WARNING,
                    "Can't set recently used fami, user is " + pnToken,
                    this@SetRecentlyAccessedFamiUseCase.name
            )
        }
        callback.onResult(Unit)
    }
}
