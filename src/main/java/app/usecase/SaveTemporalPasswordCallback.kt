package app.usecase

import app.image.loader.ResultCallback
import com.prinora.domain.entity.MyUser

class SaveTemporalPasswordCallback(
    val userController: ResetPasswordUseCase,
    val callback: ResultCallback<Unit>,
    val request: ResetPasswordUseCase.ResetPasswordRequestValues
) : ResultCallback<MyUser>{

    // Saves the temporal password and logs in
    override fun onError(exception: Throwable) = callback.onError(exception)

    /**
     * The temporal password is copied from the request onto myUser before saving. The email and
     * firebaseId are stored, then LogInResultHandler receives this callback and the user.
     */
    override fun onSuccess(myUser: MyUser) {
        // Keep the temporal password from the request
        myUser.temporalPassword = request.user.temporalPassword

        // Save the temporal password, email and id, as a login does, for the Firebase sign-in
        userController.userController.deleteUser(myUser.temporalPassword)
        userController.userController.setPinCode(myUser.email)
        userController.userController.setSecret(myUser.firebaseId)
        userController.userController.firebaseLogin(
            LogInResultHandler(
                this,
                myUser
            )
        )
    }
}
