/*
 * Success reports Unit to the caller whatever Int comes back. An error is only logged through the
 * owner's tracker, and the caller is not called back.
 */
package app.usecase

import app.image.loader.ResultCallback
import app.image.loader.ValueCallback
import app.util.messageOrNull

class WakeUpLiveCallback(val owner: WakeUpLiveUseCase, val msisdn: String, val callback: ValueCallback<Unit>) : ResultCallback<Int?> {
    override fun onError(exception: Throwable) {
        owner.tracker.logError("WakeUpLiveUseCase", "Error waking up $msisdn: ${exception.messageOrNull}", exception, "WakeUpLiveUseCase")
    }

    override fun onSuccess(response: Int?) {
        callback.onResult(Unit)
    }
}
