/*
 * FragmentNavigator lets a presenter that is not cancelled block back presses.
 */
package app.navigation.view

interface Cancellable {
    fun isCancelled(): Boolean
}
