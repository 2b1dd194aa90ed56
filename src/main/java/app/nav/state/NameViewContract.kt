package app.nav.state

/**
 * What NameViewContract's presenter asks of its screen.
 */
interface NameViewContract : BaseView {
    fun L2()
    fun P2()
    fun getName(): String
    fun initListeners()
    fun getScreenTag(): String
}
