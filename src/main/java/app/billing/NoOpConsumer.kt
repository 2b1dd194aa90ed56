/*
 * Callback that ignores its result, for calls that require a listener.
 */
package app.billing

internal object NoOpConsumer : (Unit) -> Unit {
    override fun invoke(unit: Unit) {}
}
