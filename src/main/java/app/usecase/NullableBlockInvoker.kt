/*
 * Wraps an optional block as a Unit-taking function; a null block makes each call a no-op.
 */
package app.usecase

class NullableBlockInvoker(private val block: (() -> kotlin.Unit)?) : (Unit) -> kotlin.Unit {
        override fun invoke(p1: Unit) {
            block?.invoke()
        }
}
