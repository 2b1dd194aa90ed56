/*
 * Picks the country screen once profile data arrives. With a non-empty verification code and a
 * non-empty phone it shows the phone's country; otherwise it shows the plain country list.
 */
package app.presenter

import app.navigation.view.PhoneView
import com.prinora.domain.entity.MyUser

class ProfileCompletionAction(val callback: ProfileUserCallback, val user: MyUser) : () -> Unit {
    override fun invoke() {
        // A null or empty code and a null or empty phone both fall back to showCountries. The
        // navigator must be a PhoneView.
        if (callback.parent.presenter.verificationCode != null && callback.parent.presenter.verificationCode!!.isNotEmpty()) {
            if (user.phone != null && user.phone!!.isNotEmpty()) {
                (callback.parent.presenter.navigator as PhoneView).showPhoneCountry(
                        callback.parent.presenter.verificationCode!!,
                        callback.countries
                )
            } else {
                (callback.parent.presenter.navigator as PhoneView).showCountries(callback.countries)
            }
        } else {
            (callback.parent.presenter.navigator as PhoneView).showCountries(callback.countries)
        }
    }
}
