/*
 * Wraps a no-argument block as a Unit-taking function that runs it on each call.
 */
package app.usecase

class BlockInvokerAction(private val block: () -> kotlin.Unit) : (Unit) -> kotlin.Unit {
        override fun invoke(p1: Unit) {
            block()
        }
}
