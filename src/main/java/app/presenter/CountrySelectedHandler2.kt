/*
 * Applies a picked country to the phone login presenter, then refreshes the shown prefix and the
 * next-button state.
 */
package app.presenter

import com.prinora.domain.entity.Country

class CountrySelectedHandler2(
    val presenter: PhoneLoginPresenter
) : (Country) -> Unit {

    override fun invoke(newCountry: Country) {
        with(presenter) {
            mCountry = newCountry
            showCountry()
            validate()
        }
    }
}
