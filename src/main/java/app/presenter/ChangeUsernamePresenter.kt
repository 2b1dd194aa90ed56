/*
 * Drives the username-change screen. At start it resets the navigator, loads the locally stored
 * user, fills in a username that is not empty, and then raises the keyboard. changeUsername sends
 * the new name through the change use case while a loading state is shown. Its callback either
 * records the change and notifies the view, or shows a generic message when the use case answers
 * false.
 */
package app.presenter

import app.core.Tracker
import app.image.loader.ResultCallback
import app.navigation.view.MeetingMapView
import app.nav.state.ChangeUsernameView
import app.util.setDefault
import app.usecase.ChangeUsernameUseCase
import app.usecase.GetMyLocalUserUseCase
import com.prinora.fami.R

class ChangeUsernamePresenter(
    view: ChangeUsernameView,
    navigator: MeetingMapView,
    private val changeUsernameUseCase: ChangeUsernameUseCase,
    private val getMyLocalUserUseCase: GetMyLocalUserUseCase
) : BasePresenter<ChangeUsernameView, MeetingMapView>(view, navigator) {

    init {
        // Both use cases are handed to bindUseCase in init, so this happens before start or
        // changeUsername can run.
        bindUseCase(changeUsernameUseCase)
        bindUseCase(getMyLocalUserUseCase)
    }

    override fun start() {
        navigator.setDefault()
        getMyLocalUserUseCase.getUserAsync { myUser ->
            myUser.username?.let {
                // A null username is skipped by ?.let and an empty one by this check, so in both
                // cases the view keeps whatever it already shows.
                if (it.isNotEmpty()) {
                    view.showUsername(it)
                }
            }

            // The keyboard is raised after the lookup whether or not a name was filled in.
            navigator.showKeyboard()
        }
    }

    internal fun changeUsername(newName: String) {
        view.showLoading()
        changeUsernameUseCase.executeUseCase(ChangeUsernameUseCase.ChangeUsernameParams(newName),
            object : ResultCallback<Boolean> {
            override fun onError(exception: Throwable) {
                view.hideLoading()
                view.showError(exception)
            }

            override fun onSuccess(response: Boolean) {
                if (response) {
                    // On success the NAME_CHANGED flag is written as false, while
                    // ProfileNamePresenter writes its flags as true.
                    logger.setBoolean(Tracker.LogLevel.NAME_CHANGED, false)
                    view.onUsernameChanged()
                } else {
                    view.showMessageRes(R.string.error_generic_default)
                }
                // Loading is hidden after either branch; onError hides it before it shows the
                // error.
                view.hideLoading()
            }
        })
    }

    /**
     * This reads the text currently in the view, not the stored user's name.
     */
    fun hasName() = view.getName().isNotEmpty()

}

