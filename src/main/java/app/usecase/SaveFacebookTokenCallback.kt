/*
 * Relays an error unchanged; on success it first hands the request's token to setTimeZone and only
 * then reports success to the caller's callback.
 */
package app.usecase

import app.image.loader.ResultCallback

class SaveFacebookTokenCallback(
    private val useCase: SaveAndSendFacebookTokenUseCase,
    private val callback: ResultCallback<Unit>,
    private val params: SaveAndSendFacebookTokenUseCase.SaveAndSendFacebookTokenParams
) : ResultCallback<Unit> {
    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(response: Unit) {
        useCase.userController.setTimeZone(params.token)
        callback.onSuccess(response)
    }
}
