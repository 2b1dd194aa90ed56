/*
 * A single-method fun interface, so a lambda such as { r -> ... } can implement it.
 */
package app.image.loader

fun interface ValueCallback<in R> {

    fun onResult(result: R)
}
