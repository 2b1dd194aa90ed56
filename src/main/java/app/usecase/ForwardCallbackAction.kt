/*
 * When invoked, passes the wrapped value to the wrapped callback's onSuccess.
 */
package app.usecase

internal class ForwardCallbackAction(val wrapper: PendingCallbackResult<Any?>) : () -> Unit {
    override fun invoke() = wrapper.callback.onSuccess(wrapper.value)
}
