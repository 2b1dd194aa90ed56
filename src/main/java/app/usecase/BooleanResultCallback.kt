/*
 * Adapts a result callback to a Boolean handler: success passes the result cast to Boolean, and
 * any error passes false.
 */
package app.usecase

import app.image.loader.ResultCallback

class BooleanResultCallback(private val resultHandler: (Boolean) -> kotlin.Unit) : ResultCallback<Any?> {
        override fun onSuccess(arg: Any?) {
            resultHandler(arg as Boolean)
        }

        override fun onError(exception: Throwable) {
            resultHandler(false)
        }
}
