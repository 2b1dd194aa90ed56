package app.presenter

import app.dialog.DialogContracts
import app.navigation.view.MeetingMapView
import app.ui.dialog.DialogPresenter
import app.usecase.GetMyLocalUserUseCase
import app.usecase.LogoutUseCase

class AccountInfoPresenter(
    dialog: DialogContracts.AccountInfoDialog,
    navigator: MeetingMapView,
    private val getMyLocalUserUseCase: GetMyLocalUserUseCase,
    private val logoutUseCase: LogoutUseCase
) : DialogPresenter<DialogContracts.AccountInfoDialog, MeetingMapView>(dialog, navigator) {
    /**
     * A null msisdn is shown as "(null)", since the template prints null.
     */
    override fun onConfirm() {
        getMyLocalUserUseCase.getUserAsync { myUser ->
            dialog.showMsisdn("(${myUser.msisdn?.value})")
        }
    }
}
