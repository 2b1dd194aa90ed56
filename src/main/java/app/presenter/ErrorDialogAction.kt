/*
 * Sends the navigator to the default screen for the request's tag.
 */
package app.presenter

import app.util.showDefault

class ErrorDialogAction(private val owner: ErrorDialogRequest) : () -> Unit {
    override fun invoke() {
        owner.presenter.navigator.showDefault(owner.tag)
    }
}
