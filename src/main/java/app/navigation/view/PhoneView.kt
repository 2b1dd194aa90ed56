package app.navigation.view

import com.prinora.domain.entity.PhonePrefixCountries

interface PhoneView : ActivityView {

    /**
     * The login screen, with the code of a reset-password link and the countries a phone number
     * may come from.
     */
    fun openLogin(verificationCode: String, phonePrefixCountries: PhonePrefixCountries)

    /** The intro screen, for a user who is not logged in. */
    fun openIntro(phonePrefixCountries: PhonePrefixCountries)

    /** The home screen, for a logged-in user. */
    fun openHome()
}
