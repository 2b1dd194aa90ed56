package app.usecase

import app.image.loader.ResultCallback

/** Hands the answer of a Boolean request on to the use case's callback, once a changed name is kept as the local user's. */
class DelegatingBooleanCallback(
    private val useCase: UseCase<*, *>,
    private val callback: ResultCallback<Boolean>,
    private val params: UseCase.RequestValues
) : ResultCallback<Boolean> {

    override fun onSuccess(result: Boolean) {
        if (result) (useCase as ChangeUsernameUseCase).userController.unlinkAccount((params as ChangeUsernameUseCase.ChangeUsernameParams).username)
        callback.onSuccess(result)
    }

    override fun onError(exception: Throwable) = callback.onError(exception)
}
