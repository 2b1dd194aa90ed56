package app.nav.state

/**
 * What ChangePasswordViewContract's presenter asks of its screen.
 */
interface ChangePasswordViewContract : BaseView {
    fun getPassword(): String
    fun resetToNewPasswordStep()
    fun clearPassword()
    fun onPasswordChanged() = clearPassword()
}
