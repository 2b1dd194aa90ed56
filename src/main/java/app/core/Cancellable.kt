/*
 * Contract for objects that expose a single cancel operation.
 */
package app.core

interface Cancellable {
    fun cancel()
}
