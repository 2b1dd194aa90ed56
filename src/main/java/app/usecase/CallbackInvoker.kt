/*
 * When invoked, passes parent's `$customValue` to onSuccess of the callback held by parent's
 * `outer`.
 */
package app.usecase

class CallbackInvoker(private val parent: CallbackDispatcher.Task) : () -> Unit {
    override fun invoke(): Unit = parent.`outer`.callback.onSuccess(parent.`$customValue`)
}
