package app.nav.state

/**
 * The group edit screen.
 */
interface GroupEditView : BaseView {
    fun setGroupName(name: String)
}
