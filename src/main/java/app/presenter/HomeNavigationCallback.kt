/*
 * Reacts to the result of a password change. Success hides loading, raises the keyboard, tells the
 * view the change was made, shows a confirmation dialog, and signs the user in on the navigator.
 * Failure hides loading and shows the error.
 */
package app.presenter

import app.dialog.ChangeSuccessDialog
import app.image.loader.ResultCallback
import com.prinora.maps.navigator.HomeNavigatorImpl

class HomeNavigationCallback(
        private val presenter: ChangePasswordPresenter) : ResultCallback<Boolean> {

    /**
     * The Boolean response is not checked, so false also runs the whole success path.
     */
    override fun onSuccess(response: Boolean) {
        presenter.view.hideLoading()
        presenter.navigator.showKeyboard()
        presenter.view.onPasswordChanged()
        // Show successful password change dialog
        ChangeSuccessDialog(presenter.navigator as HomeNavigatorImpl).show()
        presenter.navigator.onUserSignedIn()
    }

    override fun onError(exception: Throwable) {
        presenter.view.hideLoading()
        presenter.view.showError(exception)
    }

}
