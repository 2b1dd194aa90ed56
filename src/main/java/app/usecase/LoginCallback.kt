/*
 * Handles the API login response for LoginUseCase. On success it updates the user service with
 * values from the returned MyUser and the request, logs, and then starts the Firebase login
 * through LogInSuccessHandler, which holds this callback and the user. On failure it logs under
 * AUTH and forwards the error.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import com.prinora.domain.entity.MyUser

internal class LoginCallback(
        val loginHost: LoginUseCase,
        val downstream: ResultCallback<Any>,
        private val loginRequest: LoginUseCase.RequestValues) : ResultCallback<Any> {

    override fun onSuccess(response: Any) {
        // The response must be a MyUser; any other type throws ClassCastException before any user
        // service call.
        val myUser = response as MyUser
        loginHost.userController.deleteUser(loginRequest.myUser.temporalPassword)
        loginHost.userController.setPinCode(myUser.email)
        loginHost.userController.setSecret(myUser.firebaseId)
        loginHost.tracker()
                .log(loginHost.useCaseName, "API login success for ${loginRequest.myUser.email}, trying to firebase…")

        loginHost.userController.firebaseLogin(
                LogInSuccessHandler(this, myUser))
    }

    override fun onError(exception: Throwable) {

        loginHost.tracker().log(Tracker.LogLevel.AUTH, "Failed login", exception, loginHost.useCaseName)
        downstream.onError(exception)

    }
}
