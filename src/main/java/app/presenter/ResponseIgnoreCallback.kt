package app.presenter

import app.image.loader.ResultCallback

/**
 * Discards a successful result and shows any error on the fragment's view, which must be non-null
 * at that moment.
 */
class ResponseIgnoreCallback(val presenter : SubscriptionManagementFragment) : ResultCallback<Any> {
    override fun onError(exception: Throwable) {presenter.view!!.showError(exception)}

    override fun onSuccess(result: Any) {}

}
