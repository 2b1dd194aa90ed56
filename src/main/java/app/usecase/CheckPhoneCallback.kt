/*
 * Adapts an untyped result callback to the Boolean callback of the phone-registration check.
 * Successes are cast to Boolean and forwarded, while errors are first reported to the use case's
 * tracker under the REGISTRATION level and then forwarded unchanged.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import app.util.messageOrNull

/**
 * This callback reports errors to the tracker before forwarding them.
 */
class CheckPhoneCallback(
        private val controller: CheckPhoneIsRegisteredUseCase,
        private val callback: ResultCallback<Boolean>
) : ResultCallback<Any> {
    override fun onSuccess(any: Any) {
        // A result that is not a Boolean throws ClassCastException here instead of reaching the
        // callback.
        val response = any as Boolean
        callback.onSuccess(response)
    }

    override fun onError(exception: Throwable) {
        controller.tracker().reportException(Tracker.LogLevel.REGISTRATION, exception.messageOrNull(), exception,
                CheckPhoneIsRegisteredUseCase::class.java.simpleName)
        callback.onError(exception)
    }

}
