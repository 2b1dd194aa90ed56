package app.nav.state

/**
 * What ChangeEmailViewContract's presenter asks of its screen.
 */
interface ChangeEmailViewContract : BaseView {
    fun setEmail(email: String)
    fun showEmail(email: String)
}
