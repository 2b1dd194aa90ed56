package app.nav.state

/**
 * The password screen: log in, register, a wrong password, or a recovery code.
 */
interface PasswordView : BaseView {
    enum class ViewTypes { LOGIN, REGISTER, NOT_REGISTER_YET, WRONG, RECOVER }
    enum class ErrorType { WRONG }

    var mode: ViewTypes
    fun getPassword(): String
    fun showCreateNewPassword()
    fun showEnterPasswordPrompt()
    fun showNewPasswordTitle()
    fun showIncorrectPassword()
    fun showCreatePasswordPrompt()
    fun showErrorType(type: ErrorType)
    fun clearPassword()
}
