/*
 * Adapts a success/error callback into a single-value callback for SendVerificationCodeUseCase, so
 * its caller only ever sees a Boolean.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import app.image.loader.ValueCallback
import app.util.messageOrNull

class SendVerificationCodeCallback(
        private val useCase: SendVerificationCodeUseCase,
        private val downstream: ValueCallback<Any>
) : ResultCallback<Any> {

    override fun onSuccess(response: Any) {
        // The response must be a Boolean; any other type throws ClassCastException instead of
        // reaching downstream.
        val result = response as Boolean
        downstream.onResult(result)
    }

    /**
     * Errors are logged as warnings and mapped to onResult(false), so downstream never gets
     * onError from here.
     */
    override fun onError(exception: Throwable) {
        useCase.tracker()
                .logWarning(
                        Tracker.LogLevel.AUTH,
                        exception.messageOrNull(),
                        exception,
                        useCase.name)

        downstream.onResult(false)
    }
}
