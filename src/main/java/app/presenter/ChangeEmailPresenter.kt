/*
 * Fills the email field with the local user's stored email on start and checks typed input with
 * isValidEmail. Confirm closes at once when the email is unchanged. Otherwise it shows loading and
 * sends the change, and ActionCallback gets the answer.
 */
package app.presenter

import app.nav.state.ChangeEmailViewContract
import app.navigation.view.MeetingMapView
import app.usecase.ChangeEmailUseCase
import app.usecase.GetMyLocalUserUseCase
import app.util.isValidEmail

class ChangeEmailPresenter(
    view: ChangeEmailViewContract,
    navigator: MeetingMapView,
    private val getMyLocalUserUseCase: GetMyLocalUserUseCase,
    private val changeEmailUseCase: ChangeEmailUseCase
) : BasePresenter<ChangeEmailViewContract, MeetingMapView>(view, navigator) {

    /**
     * Both use cases are bound here, before start can run the local user lookup.
     */
    init {
        bindUseCase(getMyLocalUserUseCase)
        bindUseCase(changeEmailUseCase)
    }

    override fun start() {
        getMyLocalUserUseCase.getUserAsync { myUser ->
            view.setEmail(myUser.email ?: "")
        }
    }

    fun isValidInput(email: String): Boolean = email.isValidEmail()

    /**
     * Cancel only tears the presenter down, as confirm does for an unchanged email.
     */
    fun cancel() {
        onDestroy()
    }

    /**
     * An unchanged email closes the screen without a request; ActionCallback closes it after a
     * change.
     */
    fun confirm(email: String, oldEmail: String) {
        if (email == oldEmail) {
            onDestroy()
            return
        }
        view.showLoading()
        changeEmailUseCase.executeUseCase(ChangeEmailUseCase.ChangeEmailValues(email), ActionCallback(this, email))
    }
}
