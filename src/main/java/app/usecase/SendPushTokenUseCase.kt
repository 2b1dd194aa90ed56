/*
 * Sends a push token only when it differs from the value returned by UserService's getLocale.
 * Otherwise it logs and succeeds at once. When a send happens, SendPushTokenCallback saves the
 * token and completes the caller.
 */
package app.usecase

import app.image.loader.ResultCallback
import service.UserService

class SendPushTokenUseCase(
    val userController: UserService
) : UseCase<UseCase.RequestValues?, Any?>() {

    override val name: String get() = "SendPushTokenUseCase"

    data class RequestValues(
        val token: String
    ) : UseCase.RequestValues

    override fun execute(requestValues: UseCase.RequestValues?, callback: ResultCallback<Any?>) {
        val validRequest = requestValues as RequestValues
        // An equal string skips the network call entirely: the token is logged and onSuccess(null)
        // is reported synchronously.
        if (validRequest.token != userController.getLocale()) {
            userController.sendPushToken(validRequest.token, SendPushTokenCallback(this, callback, validRequest))
        } else {
            tracker().log(name, "Push token did not change, still ${validRequest.token}")
            callback.onSuccess(null)
        }
    }
}
