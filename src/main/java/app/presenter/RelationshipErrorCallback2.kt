/*
 * Handles a safe zone use case result. Both outcomes call showLoading; then success passes null to
 * setFullScreen, and failure shows the generic error.
 */
package app.presenter

import app.image.loader.ResultCallback
import com.prinora.fami.R

class RelationshipErrorCallback2(val presenter: SafeZonePresenter) : ResultCallback<Unit?> {
    override fun onSuccess(result: Unit?) {
        presenter.view.showLoading()
        presenter.navigator.setFullScreen(null)
    }

    override fun onError(exception: Throwable) {
        presenter.view.showLoading()
        presenter.view.showMessageRes(R.string.error_generic_default)
    }
}
