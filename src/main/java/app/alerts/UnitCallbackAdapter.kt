/*
 * Adapts a Unit callback to a Boolean result, reporting success whatever the Boolean is and
 * passing errors straight through.
 */
package app.alerts

import app.image.loader.ResultCallback

class UnitCallbackAdapter(
    private val callback: ResultCallback<Unit>,
) : ResultCallback<Boolean> {
    override fun onError(exception: Throwable) {
        callback.onError(exception)
    }

    override fun onSuccess(result: Boolean) {
        callback.onSuccess(Unit)
    }
}
