package app.nav.state

/**
 * What ChangeNameViewContract's presenter asks of its screen.
 */
interface ChangeNameViewContract : BaseView {
    fun getName(): String
    fun setName(value: String)
    fun onKeyboardDone()
}
