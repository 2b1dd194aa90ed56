package app.nav.state

/**
 * The profile name screen.
 */
interface ProfileNameView : BaseView {
    val name: String
}
