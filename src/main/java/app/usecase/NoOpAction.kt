/*
 * A shared function object that does nothing when invoked.
 */
package app.usecase

@Suppress("UNUSED_PARAMETER")
object NoOpAction: () -> Unit {
    override fun invoke() {
    }
}
