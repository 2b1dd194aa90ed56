package app.nav.state

/**
 * The phone number screen, opened to log in or to register.
 */
interface PhoneNumberView : BaseView {
    enum class ViewTypes { LOGIN, REGISTER }

    fun getViewType(): ViewTypes

    fun getPhoneNumber(): String

    fun setCountryPrefix(countryName: String, prefix: String?)
}
