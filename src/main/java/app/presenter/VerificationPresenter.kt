/*
 * Handles entry of a verification code: start prefills the code from view arguments, validate
 * shows the next button only for non-empty input, and submit checks the typed code against the
 * local user through EmptyValueOldCallback.
 */
package app.presenter

import app.navigation.view.CountryView
import app.nav.state.VerificationView
import app.usecase.CheckVerificationCodeUseCase
import app.usecase.GetMyLocalUserUseCase
import app.usecase.SendVerificationCodeUseCase

class VerificationPresenter(view: VerificationView,
                            navigator: CountryView,
                            val sendVerificationCodeUseCase: SendVerificationCodeUseCase,
                            private val checkVerificationCodeUseCase: CheckVerificationCodeUseCase,
                            val getMyLocalUserUseCase: GetMyLocalUserUseCase) :
    BasePresenter<VerificationView, CountryView>(view, navigator),
        CountryView.PickerCallback {

    var verificationCode: String? = null
    var attemptCount = 0

    /**
     * A null code from the view stops submit before any loading or lookup.
     */
    override fun submit() {
        val input = view.getVerificationCode()
        verificationCode = input
        if (input != null) {
            view.showLoading()
            // The check runs only after the local user is loaded, since the request needs that
            // user.
            getMyLocalUserUseCase.getUserAsync {
                checkVerificationCodeUseCase(CheckVerificationCodeUseCase.CheckVerificationRequest(
                        it, input), EmptyValueOldCallback(this, it, input))
            }
        }
    }

    override fun validate() {
        navigator.setNextButtonVisible(view.getVerificationCode().length > 0)
    }

    override fun start() {
        val viewArgs = getViewArguments2()
        verificationCode = viewArgs?.getString("verification_code")
        if (!verificationCode.isNullOrEmpty()) {
            view.setVerificationCode(verificationCode!!)
        }
        loadUserPhone()
    }

    fun loadUserPhone() {
        // The contact prompt appears only when attemptCount is 2 or more, and only for a user with
        // a non-empty phone.
        if (attemptCount >= 2) {
            getMyLocalUserUseCase.getUserAsync {
                if (!it.phone.isNullOrEmpty()) {
                    view.showContactPrompt(it.phone!!)
                }
            }
        }
    }
}
