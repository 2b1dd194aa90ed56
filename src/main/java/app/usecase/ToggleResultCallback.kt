/*
 * On a successful password change it calls deleteUser with the new password and then
 * firebaseLogin, whose handler receives this callback and the result; errors go straight to the
 * caller.
 */
package app.usecase

import app.image.loader.ResultCallback

class ToggleResultCallback(val useCase: ChangePasswordUseCase, val callback: ResultCallback<Boolean>, private val params: ChangePasswordUseCase.ChangePasswordRequest) : ResultCallback<Boolean> {
    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(result: Boolean) {
        useCase.userController.deleteUser(params.newPassword) // the kept password, which the Firebase login reads
        useCase.userController.firebaseLogin(ChangePasswordResultHandler(this, result))
    }
}
