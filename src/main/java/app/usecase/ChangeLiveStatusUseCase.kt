/*
 * Confirms a live link through the live relationship service and passes the caller's callback,
 * combined by addBeforeSuccess with a ReloadAfterResultAction. That action uses this use case's
 * two services: it asks the live service for the current relationship and stores what arrives
 * through the user service.
 */
package app.usecase

import app.image.loader.ResultCallback
import app.util.addBeforeSuccess
import com.prinora.domain.entity.LiveRelationship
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
        // Any other request type, or a null request, makes this cast throw.
        val request = requestValues as ChangeLiveStatusRequestValues

        liveController.confirmLink(
            "",
            "",
            addBeforeSuccess(callback, ReloadAfterResultAction(this))
        )
    }

    override val name: String get() = "ChangeLiveStatusUseCase"

    /** Once the status is confirmed, fetches the current live relationship again and stores it for the user. */
    class ReloadAfterResultAction(private val owner: ChangeLiveStatusUseCase) : (Boolean) -> Unit {
        override fun invoke(confirmed: Boolean) {
            owner.liveController.fetchCurrent(object : ResultCallback<LiveRelationship?> {
                override fun onSuccess(result: LiveRelationship?) = owner.userController.saveLiveRelationship(result)

                // When the fetch fails, saveLiveRelationship is not called and the error goes
                // nowhere else.
                override fun onError(exception: Throwable) = Unit
            })
        }
    }
}
