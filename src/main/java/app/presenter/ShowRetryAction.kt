/*
 * When invoked, reloads the user if a connection is available and hands the outcome to a
 * ConfirmationHandler wrapping this action. When offline, it hides loading and shows a retry
 * error.
 */
package app.presenter

internal class ShowRetryAction(override val owner: UserLoadedHandler) : ConfirmationAction(), () -> Unit {
    override fun invoke() {
        if (owner.owner.presenter.connectionChecker.isConnected()) {
            owner.owner.presenter.userLoader.reload(ConfirmationHandler(this))
        } else {
            owner.owner.presenter.view.hideLoading()
            owner.owner.presenter.navigator.showRetryError()
        }
    }

}
