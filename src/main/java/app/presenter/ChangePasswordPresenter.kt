/*
 * Presenter for the change-password screen. On start it resets the navigator to its default state
 * and opens the keyboard, and it validates the length of the password text it reads from the view.
 */
package app.presenter

import app.nav.state.ChangePasswordViewContract
import app.navigation.view.MeetingMapView
import app.usecase.ChangePasswordUseCase
import app.usecase.CheckPasswordUseCase
import app.util.setDefault

class ChangePasswordPresenter(view: ChangePasswordViewContract, navigator: MeetingMapView,
                                   val checkPasswordUseCase: CheckPasswordUseCase,
                                   val changePasswordUseCase: ChangePasswordUseCase
) : BasePresenter<ChangePasswordViewContract, MeetingMapView>(view, navigator) {

    var password = ""

    override fun start() {
        navigator.setDefault()
        navigator.showKeyboard()
    }

    /**
     * Returns true at six characters or more, so a five-character entry such as "abc12" fails.
     */
    fun isPasswordValid(): Boolean {
        return view.getPassword().length >= 6
    }

}
