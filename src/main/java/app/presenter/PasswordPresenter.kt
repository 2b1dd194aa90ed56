/*
 * Drives the password step of login, registration and recovery. start reads the screen mode, picks
 * the prompt and sets the next button, and submit branches on that same mode. Every branch first
 * reads the local user asynchronously before it does anything else. After a successful reset,
 * updateLocalUser, loadLives and openHome run as a chain, so home opens only once both remote
 * fetches have answered.
 */
package app.presenter

import app.externalevents.PermissionHelper
import app.image.loader.ResultCallback
import app.nav.state.PasswordView
import app.navigation.view.CountryView
import app.usecase.GetAllRemoteLiveRelationshipsUseCase
import app.usecase.GetAllRemoteRelationshipsUseCase
import app.usecase.GetMyLocalUserUseCase
import app.usecase.LoginUseCase
import app.usecase.ResetPasswordUseCase
import app.usecase.SendVerificationCodeUseCase
import app.usecase.SyncAgendaContactsUseCase
import app.usecase.UpdateMyLocalUserUseCase
import app.usecase.emptyRequestValues
import com.prinora.domain.entity.MyUser

/**
 * The password screen: logs in with the typed password (LoginUseCase, then the Firebase sign-in
 * and DidLogInEvent inside it), keeps it as the temporal password of a new account, sends it a code and goes on to
 * the verification code, or sets it as the new password with a recovery code.
 */
class PasswordPresenter(
    view: PasswordView,
    navigator: CountryView,
    val loginUseCase: LoginUseCase,
    val sendVerificationCodeUseCase: SendVerificationCodeUseCase,
    val updateMyLocalUserUseCase: UpdateMyLocalUserUseCase,
    val getMyLocalUserUseCase: GetMyLocalUserUseCase,
    val resetPasswordUseCase: ResetPasswordUseCase,
    val permissionHelper: PermissionHelper,
    val syncAgendaContactsUseCase: SyncAgendaContactsUseCase,
    val getAllRemoteRelationshipsUseCase: GetAllRemoteRelationshipsUseCase,
    val getAllRemoteLiveRelationshipsUseCase: GetAllRemoteLiveRelationshipsUseCase
) : BasePresenter<PasswordView, CountryView>(view, navigator), CountryView.PickerCallback {

    /**
     * All eight use cases are bound here; permissionHelper is not a use case and is not bound.
     */
    init {
        bindUseCase(loginUseCase)
        bindUseCase(sendVerificationCodeUseCase)
        bindUseCase(updateMyLocalUserUseCase)
        bindUseCase(getMyLocalUserUseCase)
        bindUseCase(resetPasswordUseCase)
        bindUseCase(syncAgendaContactsUseCase)
        bindUseCase(getAllRemoteRelationshipsUseCase)
        bindUseCase(getAllRemoteLiveRelationshipsUseCase)
    }

    override fun start() {
        ((view as androidx.fragment.app.Fragment).arguments?.getSerializable("view_type") as? PasswordView.ViewTypes)?.let { view.mode = it }
        when (view.mode) {
            PasswordView.ViewTypes.LOGIN -> view.showEnterPasswordPrompt()
            PasswordView.ViewTypes.REGISTER -> view.showNewPasswordTitle()
            PasswordView.ViewTypes.NOT_REGISTER_YET -> view.showCreatePasswordPrompt()
            PasswordView.ViewTypes.WRONG -> view.showIncorrectPassword()
            PasswordView.ViewTypes.RECOVER -> view.showCreateNewPassword()
        }
        // validate runs once at start, so the next button matches a password that is already in
        // the field.
        validate()
    }

    /**
     * A password is valid at six or more characters: "abc12" (5) hides the next button and
     * "abc123" (6) shows it.
     */
    fun isPasswordValid(): Boolean = view.getPassword().length >= 6

    override fun validate() {
        navigator.setNextButtonVisible(isPasswordValid())
    }

    override fun submit() {
        // The check is repeated here, so submitting a short password does nothing and shows no
        // loading.
        if (!isPasswordValid()) return
        val password = view.getPassword()
        view.showLoading()
        when (view.mode) {
            // WRONG is retried as a login, and the typed password goes to
            // SetTemporalPasswordAction together with the local user.
            PasswordView.ViewTypes.LOGIN, PasswordView.ViewTypes.WRONG ->
                getMyLocalUserUseCase.getUserAsync(SetTemporalPasswordAction(this, password))
            PasswordView.ViewTypes.REGISTER, PasswordView.ViewTypes.NOT_REGISTER_YET ->
                getMyLocalUserUseCase.getUserAsync { myUser ->
                    myUser.temporalPassword = password
                    // The temporal password is saved on the local user before the verification
                    // code is requested.
                    updateMyLocalUserUseCase.updateUser(myUser)
                    sendVerificationCodeUseCase(SendVerificationCodeUseCase.SendVerificationCodeRequest(myUser)) {
                        view.hideLoading()
                        navigator.showVerificationCode(null)
                    }
                }
            PasswordView.ViewTypes.RECOVER ->
                getMyLocalUserUseCase.getUserAsync { myUser ->
                    myUser.temporalPassword = password
                    // A missing "verification_code" argument becomes an empty code, which is sent
                    // to the reset as it is.
                    val code = (view as androidx.fragment.app.Fragment).arguments?.getString("verification_code") ?: ""
                    resetPasswordUseCase.executeUseCase(ResetPasswordUseCase.ResetPasswordRequestValues(myUser, code),
                        object : ResultCallback<Unit> {
                            // The reset also signs the user in with the new password.
                            override fun onSuccess(result: Unit) {
                                // The local user is read again after the reset, and that result,
                                // not the myUser above, is what updateLocalUser stores.
                                getMyLocalUserUseCase.getUserAsync { updateLocalUser(it) }
                            }

                            override fun onError(exception: Throwable) {
                                view.hideLoading()
                                view.showError(exception)
                            }
                        })
                }
        }
    }

    /**
     * The logged-in user is stored, the address book is synced when it may be read, and home opens
     * once the relationships and lives are fetched, whether or not they load.
     */
    fun updateLocalUser(myUser: MyUser) {
        updateMyLocalUserUseCase.updateUser(myUser)
        if (permissionHelper.hasContactsPermission()) {
            // The sync runs with an empty callback, so its result never delays or changes the way
            // home.
            syncAgendaContactsUseCase.runWithCallback { }
        }
        // Loading stays shown until openHome hides it, whichever fetch fails.
        view.showLoading()
        getAllRemoteRelationshipsUseCase.executeUseCase(emptyRequestValues, object : ResultCallback<Any?> {
            // Both outcomes go on to loadLives, so a failed relationship fetch does not stop the
            // login.
            override fun onSuccess(result: Any?) = loadLives()

            override fun onError(exception: Throwable) = loadLives()
        })
    }

    private fun loadLives() {
        // Unlike the relationship fetch, this one passes null as its request values.
        getAllRemoteLiveRelationshipsUseCase.executeUseCase(null, object : ResultCallback<Any?> {
            override fun onSuccess(result: Any?) = openHome()

            override fun onError(exception: Throwable) = openHome()
        })
    }

    private fun openHome() {
        view.hideLoading()
        navigator.openHome()
    }
}
