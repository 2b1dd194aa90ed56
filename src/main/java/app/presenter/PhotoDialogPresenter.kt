/*
 * Presenter binding PhotoDialog to an ActivityView navigator. It keeps an optional CountryAdapter
 * reference that starts as null and can be set from outside.
 */
package app.presenter

import app.album.photos.CountryAdapter
import app.dialog.PhotoDialog
import app.navigation.view.ActivityView
import app.ui.dialog.DialogPresenter

internal class PhotoDialogPresenter(
    dialog: PhotoDialog,
    navigator: ActivityView
) : DialogPresenter<PhotoDialog, ActivityView>(dialog, navigator) {
    var dialogController: CountryAdapter? = null

    override fun onConfirm() {
    }
}
