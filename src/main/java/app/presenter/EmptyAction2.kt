/*
 * A shared callback that does nothing when invoked.
 */
package app.presenter

object EmptyAction2 : () -> Unit {
    override operator fun invoke() {
        return
    }
}
