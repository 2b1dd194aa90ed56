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
        navigator.setNextEnabled(view.email.isValidEmail())
    }

    override fun submit() {
        val email = view.email
        // The update is bracketed by startSubmit and completeSubmit; only the email is set on the
        // MyUser passed to it.
        navigator.startSubmit()
        updateMyLocalUserUseCase.updateUser(
            MyUser(
                email = email
            )
        )
        navigator.completeSubmit()
    }
}
