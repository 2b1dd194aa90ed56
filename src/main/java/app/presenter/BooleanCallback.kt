/*
 * Reacts to any result by hiding the loading indicator and opening verification-code entry with
 * null.
 */
package app.presenter

import app.image.loader.ValueCallback

class BooleanCallback(private val presenter: MyUserSubscriber): ValueCallback<Any> {
    override fun onResult(request: Any) {
        presenter.presenter.view.hideLoading()
        presenter.presenter.navigator.showVerificationCode(null)
    }
}
