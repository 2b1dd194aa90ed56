/*
 * Sends the user's profile together with the code to the user service's updateProfile and leaves
 * the outcome to SaveTemporalPasswordCallback, which receives this use case, the caller's callback
 * and the whole request. The event bus, time formatter and external events hub are public
 * properties; execute itself reads none of them.
 */
package app.usecase

import app.core2.EventBus
import app.core2.TimeFormatter
import app.image.loader.ResultCallback
import com.prinora.domain.entity.MyUser
import service.UserService

class ResetPasswordUseCase constructor(
    val eventHelper: EventBus,
    val userController: UserService,
    val dateHelper: TimeFormatter,
    val externalEventsHub: ExternalEventsHub,

    ) : UseCase<UseCase.RequestValues?, Unit>() {
    override val name = "ResetPasswordUseCase"

    class ResetPasswordRequestValues(val myUser: MyUser, val code: String) : RequestValues {
        /**
         * user is only another name for myUser.
         */
        val user: MyUser get() = myUser

    }

    override fun execute(
        requestValues: RequestValues?,
        callback: ResultCallback<Unit>
    ) {
        requestValues as ResetPasswordRequestValues
        val user = requestValues.myUser
        val code = requestValues.code
        userController.updateProfile(
            user,
            code,
            SaveTemporalPasswordCallback(
                this,
                callback,
                requestValues
            )
        )
    }
}
