/*
 * Adapts a Thunk into a Runnable so executors can run it; run just invokes it.
 */
package app.core

internal class InvokeRunnable(private val thunk: Thunk) : Runnable {
    override fun run() {
        thunk()
    }
}
