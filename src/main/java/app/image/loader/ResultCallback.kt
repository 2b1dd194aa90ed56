/*
 * An asynchronous callback with two outcomes; because of `in T`, a ResultCallback<Any?> is
 * accepted where a ResultCallback<String> is expected.
 */
package app.image.loader

interface ResultCallback<in T> {

    fun onError(exception: Throwable)

    fun onSuccess(result: T)
}
