/*
 * Handles the result of inviting selected people to a subscription. One specific error opens an
 * explanatory dialog, and any other error goes to the view. Success opens a dialog listing the
 * selected users, and that dialog is handed an action that queues a refresh of the presenter.
 */
package app.presenter

import app.dialog.MessageDialog
import app.dialog.UserListDialog
import app.errors.ErrorCode
import app.image.loader.ResultCallback
import com.prinora.domain.exceptions.WolaException
import com.prinora.fami.R

class InviteCallback(private val presenter: SubscriptionAddPeoplePresenter) : ResultCallback<Unit> {

    override fun onError(exception: Throwable) {
        // Only a WolaException with INVITED_USER_ALREADY_PREMIUM gets the dialog; every other
        // exception needs a non-null view.
        if (exception is WolaException &&
                exception.errorCode == ErrorCode.INVITED_USER_ALREADY_PREMIUM) {
            MessageDialog(presenter.activity,
                    R.string.dialog_invited_user_already_premium,
                    buttonPositiveTextResourceID = R.string.common_ok).show()
        } else {
            presenter.view!!.showError(exception)
        }
    }

    override fun onSuccess(response: Unit) {
        // usersState must hold a value of type UsersState, or !! or the cast throws; the dialog
        // shows the data of each selected user.
        UserListDialog(presenter.activity,
                (presenter.usersState.value!! as SubscriptionAddPeoplePresenter.UsersState)
                        .selectedUsers.map { it.data }
        ) { presenter.enqueueAction { presenter.refresh() } }.show()
    }

}
