package app.usecase

import app.image.loader.ResultCallback
import app.util.addBeforeSuccess
import service.LiveRelationshipService
import service.UserService

class ChangeLiveStatusUseCase(
    private val userController: UserService,
    private val liveController: LiveRelationshipService
) : UseCase<UseCase.RequestValues?, Any>() {

    class ChangeLiveStatusRequestValues : RequestValues {
    }

    override fun execute(
        requestValues: RequestValues?,
        callback: ResultCallback<Any>
    ) {
        // Only the type is checked; the request carries no data.
        val request = requestValues as ChangeLiveStatusRequestValues

        liveController.confirmLink(
            null,
            null,
            addBeforeSuccess(callback, ReloadAfterResultAction(this))
        )
    }

    override val name: String get() = "ChangeLiveStatusUseCase"
}
