/*
 * Drives the phone-number login step. It keeps the selected country, shows its name and prefix,
 * and enables the next button only while the typed number resolves for that country. On submit it
 * may first replace the country with one detected from the number. It then checks whether the
 * number is registered, saves the user's country and phone, and opens the password screen in a
 * mode chosen from the view type and that result. mCountry must be set before showCountry,
 * validate or submit run, and start sets it when it is still unset.
 */
package app.presenter

import app.core2.CountryResolver
import app.navigation.view.CountryView
import app.image.loader.ResultCallback
import app.nav.state.PasswordView
import app.nav.state.PhoneNumberView
import app.usecase.CheckPhoneIsRegisteredUseCase
import app.usecase.UpdateMyLocalUserUseCase
import com.prinora.domain.entity.Country
import com.prinora.domain.entity.MyUser
import com.prinora.fami.R

class PhoneLoginPresenter(view: PhoneNumberView,
    navigator: CountryView,
    val checkPhoneIsRegisteredUseCase: CheckPhoneIsRegisteredUseCase,
    val updateMyLocalUserUseCase: UpdateMyLocalUserUseCase,
    val phoneNumberHelper: CountryResolver
) : BasePresenter<PhoneNumberView, CountryView>(view, navigator), CountryView.PickerCallback {

    /**
     * Not set at construction, so reading it before start or a country pick throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCountry: Country

    override fun start() {
        // Only fills in the default when the country is unset, so a country chosen earlier is
        // kept.
        if (!::mCountry.isInitialized) mCountry = navigator.getDefaultCountry()
        showCountry()
    }

    fun showCountry() {
        val countryName = mCountry.name
        view.setCountryPrefix(countryName, mCountry.prefix)
    }

    override fun submit() {
        view.showLoading()
        val phoneNumber = view.getPhoneNumber()
        // A country detected from the navigator's list takes priority over the picked one, and
        // when found the view and next-button state are refreshed to match it.
        val country = phoneNumberHelper.findCountry(phoneNumber, navigator.getCountries())
        if (country != null) {
            this.mCountry = country
            showCountry()
            validate()
        }
        val phone = phoneNumberHelper.findCountryId(phoneNumber, this.mCountry.twoLetterCode)?.toString()
        // A null phone means the number did not resolve for the country, so no registration check
        // is made.
        if (phone != null) {
            // The lookup and the saved user both use this captured country.
            val country = mCountry
            val callback = object : ResultCallback<Boolean> {
                override fun onSuccess(result: Boolean) {
                    view.hideLoading()

                    // save user
                    updateMyLocalUserUseCase.updateUser(
                        MyUser(
                            country = country,
                            phone = phone
                        )
                    )

                    // authenticate
                    when (view.getViewType()) {
                        // On the login screen a registered number goes to password login, and an
                        // unknown one goes to registration.
                        PhoneNumberView.ViewTypes.LOGIN -> {
                            navigator.showPasswordView(
                                when {
                                    result -> PasswordView.ViewTypes.LOGIN
                                    else -> PasswordView.ViewTypes.REGISTER
                                },
                                null
                            )
                        }
                        // On the register screen an already registered number is sent to login
                        // instead, and otherwise to NOT_REGISTER_YET.
                        PhoneNumberView.ViewTypes.REGISTER -> {
                            navigator.showPasswordView(
                                when {
                                    result -> PasswordView.ViewTypes.LOGIN
                                    else -> PasswordView.ViewTypes.NOT_REGISTER_YET
                                },
                                null
                            )
                        }
                    }
                }

                override fun onError(exception: Throwable) {
                    view.hideLoading()
                    view.showMessageRes(R.string.error_generic_default)
                }
            }
            checkPhoneIsRegisteredUseCase.executeUseCase(CheckPhoneIsRegisteredUseCase.CheckPhoneRequestValues(phone, country), callback)
        }
    }

    override fun validate() {
        if (phoneNumberHelper.findCountryId(view.getPhoneNumber(), mCountry.twoLetterCode) != null) {
            navigator.setNextButtonVisible(true)
        } else {
            navigator.setNextButtonVisible(false)
        }
    }
}
