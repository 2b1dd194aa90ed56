package app.nav.state

/**
 * The username screen: shows the stored name and reports a saved change.
 */
interface ChangeUsernameView : BaseView {
    val name: String
    fun showUsername(username: String)
    fun onUsernameChanged()
}
