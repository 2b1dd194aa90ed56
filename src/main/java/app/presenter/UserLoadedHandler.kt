/*
 * Invoking it creates a ShowRetryAction for itself and runs it at once.
 */
package app.presenter

internal class UserLoadedHandler(val owner: UserLoadCallback) : () -> Unit {
    override fun invoke() {
        ShowRetryAction(this).invoke()
    }

}
