package app.nav.state

/**
 * What AboutView's presenter asks of its screen.
 */
interface AboutView : BaseView {
    fun showVersion(version: String, copyright: String)
    fun setSubscribeVisible(isVisible: Boolean)
    fun clearEmail()
}
