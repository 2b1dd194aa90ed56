package app.presenter

import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.PhonePrefixCountries

/**
 * Ends the splash of a user who is not logged in, once the splash animation is over: a
 * reset-password link opens the login with its code, any other start opens the intro.
 */
class SplashUserCallback(
    val presenter: SplashPresenter,
    val phonePrefixCountries: PhonePrefixCountries
) : (MyUser) -> Unit {
    override fun invoke(user: MyUser) {
        presenter.waitForSemaphoreThen {
            val code = presenter.verificationCode
            if (code != null) {
                presenter.navigator.openLogin(code, phonePrefixCountries)
            } else {
                presenter.navigator.openIntro(phonePrefixCountries)
            }
        }
    }
}
