package app.nav.state

/**
 * What EmailViewContract's presenter asks of its screen.
 */
interface EmailViewContract : BaseView {
    val email: String
}
