package app.alerts

import app.image.loader.ResultCallback

class ErrorListener(private val callback: ResultCallback<*>) : g.g.a.b.n.e {
    /**
     * Forwards the failure unchanged, whatever result type callback expects.
     */
    override fun e(exception: Exception) {
        callback.onError(exception)
    }
}
