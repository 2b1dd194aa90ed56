/*
 * Collects the user's name during profile setup. validate shows the next button only while the
 * name is not empty. submit raises the keyboard, logs whether the name is being set for the first
 * time or changed, saves it to the local user, and moves on to the email view.
 */
package app.presenter

import app.core.Tracker
import app.nav.state.ProfileNameView
import app.navigation.view.CountryView
import app.usecase.UpdateMyLocalUserUseCase
import com.prinora.domain.entity.MyUser

class ProfileNamePresenter(view: ProfileNameView, navigator: CountryView,
                           private val updateMyLocalUserUseCase: UpdateMyLocalUserUseCase) :
        BasePresenter<ProfileNameView, CountryView>(view, navigator), CountryView.PickerCallback {

    /**
     * Starts empty, so the first submit on an instance logs NAME_FIRST_SET and later submits log
     * NAME_CHANGED.
     */
    private var currentName: String = ""

    override fun start() {

    }

    override fun validate() {
        navigator.setNextButtonVisible(view.name.isNotEmpty())
    }

    override fun submit() {
        navigator.showKeyboard()

        val newName = view.name
        val type = if (currentName.isEmpty()) {
            Tracker.LogLevel.NAME_FIRST_SET
        } else {
            Tracker.LogLevel.NAME_CHANGED
        }
        // This is updated before logging, so the next submit compares against this name.
        currentName = newName
        logger.setBoolean(type, true)
        // The saved MyUser is built with only the username set.
        updateMyLocalUserUseCase.updateUser(MyUser(username = newName))
        navigator.showEmailView()
    }

}
