/*
 * Wraps a Boolean result callback for the email change flow. On success it first passes the
 * request's email to the user controller's setPinCode and then forwards the result; errors pass
 * straight through.
 */
package app.usecase

import app.image.loader.ResultCallback

class ConfirmCallback(private val useCase: ChangeEmailUseCase,
                      private val callback: ResultCallback<Boolean>, private val requestValues: ChangeEmailUseCase.ChangeEmailValues
)
    : ResultCallback<Boolean> {

    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(response: Boolean) {
        useCase.userController.setPinCode(requestValues.email)
        callback.onSuccess(response)
    }
}
