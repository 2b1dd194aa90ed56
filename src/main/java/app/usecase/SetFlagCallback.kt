package app.usecase

import app.image.loader.ResultCallback

/**
 * Passes the boolean result on to the user controller; errors go straight to the wrapped callback.
 */
class SetFlagCallback(
        val target: ValidatePurchasePairUseCase,
        val callback: ResultCallback<Any>
) : ResultCallback<Any> {

    override fun onSuccess(any: Any) {
        // Throws ClassCastException if the result is not a Boolean.
        val response = any as Boolean
        // This callback and the Boolean result both go to MultiPremiumStateCallback with the
        // premium state.
        target.userController.fetchPremiumState(MultiPremiumStateCallback(this, response))
    }

    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }
}
