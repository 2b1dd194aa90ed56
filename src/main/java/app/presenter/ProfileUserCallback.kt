/*
 * Takes the loaded user and hands ProfileCompletionAction to waitForSemaphoreThen instead of
 * running it directly, keeping the countries alongside.
 */
package app.presenter

import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.PhonePrefixCountries

class ProfileUserCallback(
        val parent: ProfilePresenter.CountriesCallback,
        val countries: PhonePrefixCountries
) : (MyUser) -> Unit {
    override fun invoke(user: MyUser) {
        parent.presenter.waitForSemaphoreThen(ProfileCompletionAction(this, user))
    }
}
