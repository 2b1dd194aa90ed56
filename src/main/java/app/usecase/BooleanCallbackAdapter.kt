/*
 * Forwards successes to the wrapped callback as Boolean, so any other response throws
 * ClassCastException, and passes errors on unchanged.
 */
package app.usecase

import app.image.loader.ResultCallback

class BooleanCallbackAdapter(private val callback: ResultCallback<Any>) : ResultCallback<Any> {

    override fun onSuccess(response: Any) {
        val bool = response as Boolean
        callback.onSuccess(bool)
    }

    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }
}
