/*
 * Hides the progress indicator on the owner's outer view, cast to AlertsView, whether the request
 * succeeds or fails, ignoring the result or error.
 */
package app.presenter

import app.image.loader.ResultCallback
import app.nav.state.AlertsView

class DismissProgressCallback(
        val owner: AudioBubble.RequestHandler
) : ResultCallback<Unit> {

    override fun onSuccess(result: Unit) {
        with(owner.outer.view as AlertsView) {
            hideProgress()
        }
    }

    override fun onError(exception: Throwable) {
        with(owner.outer.view as AlertsView) {
            hideProgress()
        }
    }
}
