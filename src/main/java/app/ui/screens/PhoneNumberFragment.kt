/*
 * Collects a phone number and a country prefix for a PhoneLoginPresenter. Between resume and
 * pause, the presenter is the activity's next-button listener. Validation runs again on resume, on
 * every text change, and after a country is picked or restored. The chosen country is kept across
 * recreation through the saved state bundle.
 */
package app.ui.screens

import app.navigation.view.CountryView
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.prinora.domain.entity.Country
import com.prinora.fami.R
import app.nav.state.PhoneNumberView
import app.analytics.DependencyContainer
import app.presenter.AllPresenter
import app.presenter.PhoneLoginPresenter
import app.presenter.CountrySelectedHandler2
import app.usecase.CheckPhoneIsRegisteredUseCase
import app.dialog.CountryCodeDialog
import app.ui.screens.BaseLayoutFragment

class PhoneNumberFragment : BaseLayoutFragment<AllPresenter>(), PhoneNumberView {

    private val layoutId = R.layout.view_phonenumber
    lateinit var mEtPhoneNumber: EditText
    lateinit var mBtnPrefix: Button

    override fun getViewName(): String = "PhoneNumberView"

    override fun getLayoutId() = layoutId

    override fun setCountryPrefix(countryName: String, prefix: String?) {
            mBtnPrefix.text = getString(R.string.pnv_prefix_format, countryName, prefix)
    }

    /**
     * Throws if the fragment was created without arguments, or without a view_type entry of type
     * ViewTypes.
     */
    override fun getViewType() = arguments!!.getSerializable("view_type") as PhoneNumberView.ViewTypes

    override fun getPhoneNumber() = mEtPhoneNumber.text.toString()

    override fun initView(view: View) {
        mEtPhoneNumber = view.findViewById(R.id.etPhoneNumber)
        mEtPhoneNumber.requestFocus()

        mBtnPrefix = view.findViewById(R.id.btnPrefix)
    }

    override fun createPresenter(): AllPresenter {
        val container = DependencyContainer
        val navigator = activity as CountryView
        val localUseCase = CheckPhoneIsRegisteredUseCase(container.environment)

        container.registerUseCase(localUseCase)

        return PhoneLoginPresenter(this,
                navigator,
                localUseCase,
                container.updateUserUseCase,
                container.countryResolver)
    }

    override fun onViewPaused() {
        mBtnPrefix.setOnClickListener {
            val loginPresenter = presenter as PhoneLoginPresenter
            // Shows the keyboard, then opens a dialog listing the countries from the activity,
            // which must be a CountryView. The choice comes back through CountrySelectedHandler2.
            loginPresenter.navigator.showKeyboard()
            CountryCodeDialog(loginPresenter.navigator,
                    (loginPresenter.navigator as CountryView).getCountries(),
                    CountrySelectedHandler2(loginPresenter)).show()
        }

        mEtPhoneNumber.autoCleanAfterTextChanged {
            (presenter as PhoneLoginPresenter).validate()
        }
    }

    override fun onPause() {
        (presenter as PhoneLoginPresenter).navigator.clearNextClickListener()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val loginPresenter = presenter as PhoneLoginPresenter
        // Registered again on each resume to pair with onPause. Validation follows so the
        // next-button state matches the current text.
        loginPresenter.navigator.setNextClickListener(loginPresenter)
        (presenter as PhoneLoginPresenter).validate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        (presenter as PhoneLoginPresenter).mCountry.let {
            // Saves the presenter's current country under the same key that onViewStateRestored
            // reads.
            outState.putSerializable("wola_bundle_country", it)
        }
    }

    override fun onViewStateRestored(bundle: Bundle?) {
        super.onViewStateRestored(bundle)
        (presenter as PhoneLoginPresenter).let { loginPresenter ->
            // Restore from state bundle.
            (bundle?.getSerializable("wola_bundle_country") as? Country)?.let { c ->
                loginPresenter.mCountry = c
                // Runs only when the bundle holds a Country; the presenter's country is then
                // replaced, shown again and revalidated.
                loginPresenter.showCountry()
                loginPresenter.validate()
            }
        }
    }
}
