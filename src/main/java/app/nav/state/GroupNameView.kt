package app.nav.state

/**
 * What GroupNameView's presenter asks of its screen.
 */
interface GroupNameView : BaseView {
    fun getNameText(): String
    fun setNameText(value: String)
    fun setSetNameEnabled(enable: Boolean)
}
