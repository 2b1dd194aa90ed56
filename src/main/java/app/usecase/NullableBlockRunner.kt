/*
 * Runs an optional no-argument block when called with Unit; with a null block, calls do nothing.
 */
package app.usecase

class NullableBlockRunner(private val block: (() -> kotlin.Unit)?) : (Unit) -> kotlin.Unit {
            override fun invoke(p1: Unit) {
                block?.invoke()
            }
}
