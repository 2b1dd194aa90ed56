package app.usecase

import app.core.Tracker
import app.image.loader.ValueCallback
import service.RelationshipService
import service.UserService

class GetLocalGroupRelationshipCountUseCase(
    private val relationshipController: RelationshipService,
    private val userController: UserService
) : CallbackUseCase<UseCase.RequestValues?, Int>() {
    override val isCancelable: Boolean get() = false

    override val name = "GetLocalGroupRelationshipCountByOwnershipUseCase"

    override fun execute(requestValues: UseCase.RequestValues?, callback: ValueCallback<Int>) {
        val localMyUserId = userController.getMyUserId()

        // A null or empty id logs GROUP_COUNT_ERROR and reports 0, so the callback always receives
        // a count.
        if (!localMyUserId.isNullOrEmpty()) {
            callback.onResult(
                relationshipController.getMemberCount(localMyUserId)
            )
        } else {
            tracker().logEvent(Tracker.LogLevel.GROUP_COUNT_ERROR, "Can't evaluate fami count because myUser is $localMyUserId", name)
            callback.onResult(0)
        }
    }
}
