/*
 * Finishes a login once the sign-in result arrives. On success it gives the user's refresh token,
 * token and id to the user service and records the current time as last seen. It then starts and
 * refreshes the external events hub, registers a DidLogInEvent with the service's current user,
 * and reports success. On failure it calls deleteUser with null and passes the error on.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.DidLogInEvent
import com.prinora.domain.entity.MyUser

class LoginResultHandler(private val loginController: RegisterUseCase, private val user: MyUser, private val callback: ResultCallback<Unit>) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        if (result.isSuccess) {
            loginController.userController.addContact(user.refreshToken)
            loginController.userController.cancelDelegation(user.token)
            loginController.userController.changePassword(user.id)
            loginController.userController.setLastSeen(loginController.dateHelper.currentMillis())
            loginController.externalEventsHub.start()
            loginController.externalEventsHub.refresh()
            loginController.eventHelper.register(DidLogInEvent::class.java.simpleName, DidLogInEvent(loginController.userController.getMyUser()))
            callback.onSuccess(Unit)
        } else {
            loginController.userController.deleteUser(null)
            // A failed Result always holds an exception, so the !! cannot throw here.
            callback.onError(result.exceptionOrNull()!!)
        }
    }
}
