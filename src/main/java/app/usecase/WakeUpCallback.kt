/*
 * Ends a wake-up call for the given ids. On success it requires an Int response and reports Unit.
 * An error is only logged with the ids and the exception message, and is not passed on to the
 * callback.
 */
package app.usecase

import app.image.loader.ResultCallback
import app.image.loader.ValueCallback
import app.util.messageOrNull

class WakeUpCallback(
    private val useCase: WakeUpUseCase,
    private val ids: List<String>,
    private val callback: ValueCallback<Unit>
) : ResultCallback<Any?> {
    override fun onError(exception: Throwable) {
        useCase.tracker().log(useCase.name, "Error waking up ${ids}: ${exception.messageOrNull()}")
    }

    override fun onSuccess(response: Any?) {
        // Any non-Int response throws ClassCastException before the callback is reached.
        response as Int
        callback.onResult(Unit)
    }

}
