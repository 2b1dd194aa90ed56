/*
 * First step of login. It casts the response to MyUser, stores that user's firebaseId through
 * setSecret, and then starts firebaseLogin with a LoginResultHandler for that user. Errors go
 * straight to the callback.
 */
package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.MyUser

class LoginUserCallback(
    private val loginController: RegisterUseCase,
    private val callback: ResultCallback<Unit>
) : ResultCallback<Any> {
    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(response: Any) {
        val user = response as MyUser
        loginController.userController.setSecret(user.firebaseId)
        loginController.userController.firebaseLogin(LoginResultHandler(loginController, user, callback))
    }
}
