/*
 * Completes a push token send. On success it requires a Unit response, stores the token through
 * saveToken and reports null. Errors pass through unchanged.
 */
package app.usecase

import app.image.loader.ResultCallback

class SendPushTokenCallback(
    private val useCase: SendPushTokenUseCase,
    private val callback: ResultCallback<Any?>,
    private val requestValues: SendPushTokenUseCase.RequestValues
) : ResultCallback<Any?> {
    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(response: Any?) {
        // Any non-Unit response throws ClassCastException here, and then the token is not saved.
        response as Unit
        useCase.userController.saveToken(requestValues.token)
        callback.onSuccess(null)
    }
}
