package app.navigation.view

import com.prinora.domain.entity.PhonePrefixCountries

interface PhoneView : ActivityView {

    /**
     * The prefix and allowed countries arrive together; setPrefixCountries updates the countries
     * alone.
     */
    fun showPhoneValue(phonePrefix: String, allowedCountries: PhonePrefixCountries)

    fun setPrefixCountries(allowedCountries: PhonePrefixCountries)

    fun clearPhone()
}
