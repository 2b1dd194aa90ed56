/*
 * Reacts to the splash screen's login check. For a logged-in user it runs the live-notification
 * use case, syncs contacts when permission is granted, and creates unread-message alerts.
 * Otherwise it loads the country list.
 */
package app.presenter

import app.usecase.BlockInvokerAction

/**
 * Handler for authentication result.
 */
class LoginResultHandler(
        val owner: SplashPresenter
) : (Boolean) -> Unit {

    override fun invoke(loggedIn: Boolean) {
        with(owner) {
            if (loggedIn) {
                showOrRemoveMyLiveNotificationUseCase.executeUseCase(null, null)

                if (permissionHelper.hasContactsPermission()) {
                    syncAgendaContactsUseCase.runWithCallback(IgnoreBooleanFunction)
                }
                createAlertForUnreadMessagesUseCase(null, BlockInvokerAction(LocationRetryAction(owner)))
            } else {
                loadCountries()
            }
        }
    }
}
