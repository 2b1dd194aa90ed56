/*
 * Wraps a ResultCallback so that a side function sees each success value before the wrapped
 * callback does, while errors pass straight through.
 */
package app.image.loader

class CallbackAdapter(
    private val callback: ResultCallback<Any?>,
    private val mapper: (Any?) -> Unit,
) : ResultCallback<Any?> {

    override fun onError(exception: Throwable) = callback.onError(exception)

    /**
     * If mapper throws, the exception propagates and callback.onSuccess is not reached.
     */
    override fun onSuccess(result: Any?) {
        mapper(result)
        callback.onSuccess(result)
    }
}
