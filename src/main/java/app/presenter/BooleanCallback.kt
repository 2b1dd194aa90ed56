package app.presenter

import app.image.loader.ValueCallback

private class BooleanCallback(private val presenter: MyUserSubscriber): ValueCallback<Boolean> {
    override fun onResult(request: Boolean) {
        // The Boolean result is ignored. Loading is hidden and a null result is set whether it is
        // true or false.
        presenter.presenter.view.hideLoading()
        presenter.presenter.navigator.setResult(null)
    }
}
