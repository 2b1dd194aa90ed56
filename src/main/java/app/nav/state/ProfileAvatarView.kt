package app.nav.state

/**
 * The profile picture screen.
 */
interface ProfileAvatarView : BaseView {
    fun refresh()
}
