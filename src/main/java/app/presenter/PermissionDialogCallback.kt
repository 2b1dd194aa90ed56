/*
 * Receives how many times location permission was asked. For counts 0 and 1 it shows a
 * PermissionDialog, which gets true only at 0, keeps it on the presenter and stores the count plus
 * one. At 2 or more it only logs. Example: count 1 shows the dialog with false and stores 2, so
 * the next check shows nothing.
 */
package app.presenter

import app.dialog.PermissionDialog
import app.usecase.NullableBlockRunner
import app.usecase.SetDidAskLocationPermissionCountUseCase

internal class PermissionDialogCallback(val owner: PermissionCheckAction) : (Int) -> Unit {
    override fun invoke(permissionCount: Int) {
        val presenter = owner.presenter
        if (permissionCount < 2) {
            val dialog = PermissionDialog(
                presenter.getNavigator(),
                presenter.permissionHelper,
                permissionCount == 0
            )
            // The dismiss listener wraps this callback.
            dialog.setOnDismissListener(NestedDialogDismissListener(this))
            // Stored before show, so PermissionCheckAction sees a dialog and won't request
            // another.
            presenter.permissionDialog = dialog
            presenter.permissionDialog!!.show()
            val permissionCallback = NullableBlockRunner(null)
            val useCase = presenter.setDidAskLocationPermissionCountUseCase
            val requestValues = SetDidAskLocationPermissionCountUseCase.PermissionCountValues(permissionCount + 1)
            useCase.execute(requestValues, permissionCallback)
            return
        }
        presenter.logger.logMessage("MapPresenter", "Did already ask two times, leave the rest to the banner")
    }
}
