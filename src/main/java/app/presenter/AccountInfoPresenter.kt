/*
 * Shows the logout dialog for the account screen. Confirming it loads the local user
 * asynchronously and shows that user's phone number in parentheses on the dialog.
 */
package app.presenter

import app.dialog.LogoutDialog
import app.navigation.view.MeetingMapView
import app.ui.dialog.DialogPresenter
import app.usecase.GetMyLocalUserUseCase
import app.usecase.LogoutUseCase

class AccountInfoPresenter(
    dialog: LogoutDialog,
    navigator: MeetingMapView,
    private val getMyLocalUserUseCase: GetMyLocalUserUseCase,
    val logoutUseCase: LogoutUseCase
) : DialogPresenter<LogoutDialog, MeetingMapView>(dialog, navigator) {
    override fun onConfirm() {
        // The phone text is set inside the callback, so it appears only after the user load
        // finishes.
        getMyLocalUserUseCase.getUserAsync { myUser ->
            dialog.showPhone("(${myUser.msisdn?.value})")
        }
    }
}
