/*
 * Adapts a ResultCallback of Boolean to a ValueCallback for code verification: a success passes
 * its result straight through, and an error is logged through the use case's tracker.
 */
package app.usecase

import app.core.Tracker
import app.image.loader.ResultCallback
import app.image.loader.ValueCallback
import app.util.messageOrNull

class CheckVerificationCodeCallback(private val useCase: CheckVerificationCodeUseCase,
                                    private val callback: ValueCallback<Boolean>) : ResultCallback<Boolean> {
    override fun onError(exception: Throwable) {
        useCase.tracker.logError(Tracker.LogLevel.GENERAL, exception.messageOrNull(), exception, "CheckVerificationCodeUseCase")
        // A failed check and a rejected code both reach the caller as false.
        callback.onResult(false)
    }

    override fun onSuccess(result: Boolean) {
        callback.onResult(result)
    }
}
