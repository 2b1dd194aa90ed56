/*
 * When a map dialog closes, asks the navigator which tabs to show and opens home, interactions or
 * both, in that order.
 */
package app.presenter

import android.content.DialogInterface
import app.ui.screens.PhotosView

class MapDismissListener(val presenter: MapPresenter) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        val navigator = presenter.navigator
        if (navigator.shouldShowHome()) {
            PresenterProvider.showWithDefaults(
                presenter.view,
                PhotosView.HomeTab.HOME
            )
        }
        if (navigator.shouldShowInteractions()) {
            PresenterProvider.showWithDefaults(presenter.view, PhotosView.HomeTab.USER_INTERACTIONS)
            // Only the interactions case also sets the last location on the navigator.
            PresenterProvider.setLastLocation(navigator)
        }
    }
}
