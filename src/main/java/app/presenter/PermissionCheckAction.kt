/*
 * Without location permission, and with no permission dialog already open, it fetches the ask
 * count and lets PermissionDialogCallback decide. With permission granted, it stores an ask count
 * of 0, so a later loss of permission can prompt again.
 */
package app.presenter

import app.usecase.NullableBlockRunner
import app.usecase.SetDidAskLocationPermissionCountUseCase

internal class PermissionCheckAction(val presenter: MapPresenter) : () -> Unit {
    override fun invoke() {
        if (!presenter.permissionHelper.hasLocationPermission()) {
            // Skips the lookup while a dialog is held, so two dialogs never stack.
            if (presenter.permissionDialog == null) {
                presenter.permissionUseCase.execute(null, PermissionDialogCallback(this))
            }
        } else {
            presenter.logger.logMessage("MapPresenter", "Foreground permissions granted, not doing anything")
            presenter.setDidAskLocationPermissionCountUseCase.execute(
                SetDidAskLocationPermissionCountUseCase.PermissionCountValues(0),
                NullableBlockRunner(null)
            )
        }
    }
}
