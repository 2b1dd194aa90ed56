package app.navigation.view

import com.prinora.domain.entity.Country
import app.nav.state.PasswordView

/**
 * The login screens' host (LoginNavigatorImpl); extending PhotoView2 also gives it photo selection.
 */
interface CountryView : PhotoView2 {

    fun showNameView()

    fun clearNextClickListener()

    fun setNextClickListener(nextOnClick: PickerCallback)

    fun getDefaultCountry(): Country

    fun addProfileImageListener(profileImageListener: PhotoView2.PhotoCallback)

    fun setPrivacyPolicyText(text: CharSequence?)

    fun showProfilePictureView()

    fun showTerms()

    fun getCountries(): List<Country>

    fun openHome()

    fun setNextButtonVisible(visible: Boolean)

    fun showVerificationCode(code: String?)

    fun showPasswordView(viewType: PasswordView.ViewTypes, verificationCode: String?)

    fun sendPasswordRecoveryEmail()

    fun showEmailView()

    fun isPrivacyPolicyChecked(): Boolean

    /**
     * The presenter of the login screen on show: the next button submits it, and the privacy
     * checkbox validates it again.
     */
    interface PickerCallback {
        fun submit()

        fun validate()
    }
}
