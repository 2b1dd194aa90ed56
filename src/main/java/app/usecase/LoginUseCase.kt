/*
 * Handles login for a given MyUser. It calls deleteUser with the user's temporalPassword, then
 * updateMyUser, whose outcome goes to a LoginCallback built from this use case, the caller's
 * callback and the request.
 */
package app.usecase

import app.core2.EventBus
import app.core2.TimeFormatter
import app.image.loader.ResultCallback
import com.prinora.domain.entity.MyUser
import service.UserService

class LoginUseCase(
    val eventHelper: EventBus,
    val userController: UserService,
    val dateHelper: TimeFormatter,
    val externalEventsHub: ExternalEventsHub
) : UseCase<UseCase.RequestValues?, Any>() {
    override val name: String get() = "LoginUseCase"

    override fun execute(request: UseCase.RequestValues?, callback: ResultCallback<Any>) {
        request as RequestValues

        // A null temporalPassword is turned into an empty string by orEmpty.
        userController.deleteUser(request.myUser.temporalPassword.orEmpty())

        userController.updateMyUser(request.myUser, LoginCallback(this, callback, request))
    }

    class RequestValues(val myUser: MyUser) : UseCase.RequestValues
}
