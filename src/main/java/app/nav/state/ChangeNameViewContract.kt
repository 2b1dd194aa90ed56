package app.nav.state

/**
 * The change-name screen: shows the stored name and reports a saved change.
 */
interface ChangeNameViewContract : BaseView {
    fun getName(): String
    fun setName(value: String)
    fun onKeyboardDone()

    /** The stored name fills the field. */
    fun showUsername(username: String) = setName(username)

    /** A saved name closes the keyboard and goes back. */
    fun onUsernameChanged() = onKeyboardDone()
}
