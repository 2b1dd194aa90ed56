/*
 * Finishes a password change: success calls deleteUser(null), clears and then resets the use
 * case's external events hub, and reports the logout flag; failure also calls deleteUser(null) and
 * reports an error.
 */
package app.usecase

import app.errors.ErrorCode
import com.prinora.domain.exceptions.WolaException

class ChangePasswordResultHandler(
    private val userPresenter: ToggleResultCallback,
    private val logout: Boolean
) : (Result<Unit>) -> Unit {

    override fun invoke(
        result: Result<Unit>
    ) {
        if (result.isSuccess) {
            userPresenter .useCase.userController.deleteUser(null)

            // Resetup
            userPresenter .useCase.externalEventsHub.clearSubscriptions()
            userPresenter .useCase.externalEventsHub.reset()

            userPresenter.callback.onSuccess(logout)
        } else {
            userPresenter .useCase .userController.deleteUser(null)

            // The failure's exception becomes the cause, tagged FIREBASE_CHANGE_PASSWORD.
            userPresenter.callback.onError(WolaException(
                    ErrorCode.FIREBASE_CHANGE_PASSWORD,
                    result.exceptionOrNull()
            ))
        }
    }
}
