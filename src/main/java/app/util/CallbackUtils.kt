package app.util

import app.image.loader.ResultCallback
import app.usecase.UseCase

/**
 * A callback that first runs [action] on the result, then hands it on to this callback. Errors
 * pass straight through.
 */
infix fun <T, S : T> ResultCallback<T>.addBeforeSuccess(action: (S) -> Unit): ResultCallback<S> {
    val downstream = this
    return object : ResultCallback<S> {
        override fun onSuccess(result: S) {
            action(result)
            downstream.onSuccess(result)
        }

        override fun onError(exception: Throwable) = downstream.onError(exception)
    }
}

@JvmName("addBeforeSuccessTo")
fun <T, S : T> addBeforeSuccess(callback: ResultCallback<T>, action: (S) -> Unit): ResultCallback<S> =
    callback.addBeforeSuccess(action)

/** The use case's results reach its callbacks on the main thread again (undoes withCallbackInBackground). */
fun <T : UseCase<*, *>> T.withCallback(): T = also {
    callbackDispatcher = UseCase.mainThread
}

@JvmName("withCallbackOf")
fun <T : UseCase<*, *>> withCallback(useCase: T): T = useCase.withCallback()
