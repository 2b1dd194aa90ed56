/*
 * Forwards errors unchanged. On success it casts the result to String, sets it as the user's
 * picture through the avatar use case's user service, then reports true.
 */
package app.usecase

import app.image.loader.ResultCallback

class PersistStringCallback(private val useCase: ChangeAvatarUseCase,
                                    private val callback: ResultCallback<Any?>) : ResultCallback<Any?> {

    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(arg: Any?) {
        val displayName = arg as String

        useCase.userController.setPicture(displayName)
        callback.onSuccess(true)
    }

}
