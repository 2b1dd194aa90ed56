/*
 * A no-argument function that does nothing, usable wherever a callback is required.
 */
package app.presenter

object EmptyAction : () -> Unit {
    override fun invoke() {

    }

}
