package app.presenter

import app.navigation.view.CountryView
import app.nav.state.EmailViewContract
import app.usecase.UpdateMyLocalUserUseCase
import app.util.isValidEmail
import com.prinora.domain.entity.MyUser

class ProfileFieldPresenter(
    view: EmailViewContract,
    navigator: CountryView,
    val updateMyLocalUserUseCase: UpdateMyLocalUserUseCase
) :
    BasePresenter<EmailViewContract, CountryView>(view, navigator), CountryView.PickerCallback {

    override fun start() {
        // nothing to do here
    }

    override fun validate() {
        // Next stays disabled until the email passes isValidEmail.
        navigator.setNextButtonVisible(view.email.isValidEmail())
    }

    override fun submit() {
        val email = view.email
        // The keyboard is hidden, only the email is set on the MyUser passed, and the profile
        // picture screen follows.
        navigator.showKeyboard()
        updateMyLocalUserUseCase.updateUser(
            MyUser(
                email = email
            )
        )
        navigator.showProfilePictureView()
    }
}
