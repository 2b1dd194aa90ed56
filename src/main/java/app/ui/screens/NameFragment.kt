/*
 * Collects a profile name in one auto-sizing text field and hands validation and submission to a
 * ProfileNamePresenter. The hosting CountryView's next button is bound to the presenter in
 * onResume and released in onPause. The presenter reads the trimmed text through name.
 */
package app.ui.screens

import app.navigation.view.CountryView
import app.presenter.AllPresenter
import android.view.View
import app.analytics.DependencyContainer
import app.nav.state.NameViewContract
import app.presenter.BasePresenter
import app.presenter.ProfileNamePresenter
import app.util.trimmedText
import com.prinora.fami.R
import com.prinora.maps.component.AutosizeEditText

class NameFragment :
    PresenterFragment(),
    NameViewContract {

    lateinit var mEtName: AutosizeEditText

    override fun getLayoutId() = R.layout.view_name

    /**
     * The next button is let go before super's pause, mirroring onResume, which takes it after
     * super's resume.
     */
    override fun onPause() {
        val vm = presenter as ProfileNamePresenter
        vm.navigator.clearNextClickListener()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val vm = presenter as ProfileNamePresenter
        // validate runs on every resume, so text kept from before is checked again.
        vm.navigator.setNextClickListener(vm)
        (presenter as ProfileNamePresenter).validate()
    }

    /**
     * The text is trimmed on every read, so surrounding spaces never reach the presenter.
     */
    override val name get() = mEtName.trimmedText()

    override fun initView(view: View) {
        mEtName = view.findViewById(R.id.etName)
        mEtName.apply {
            requestFocus()
            // Pressing enter submits straight away, without the next button.
            setOnEditorEnterKey { (presenter as ProfileNamePresenter).submit() }
        }
    }

    override fun createPresenter(): AllPresenter {
        return ProfileNamePresenter(
            view = this,
            navigator = activity as CountryView,
            updateMyLocalUserUseCase = DependencyContainer.component.modelFactory()
        )
    }

    override fun onViewPaused() {
        // Validation is registered as the callback for text changes.
        mEtName.autoCleanAfterTextChanged {
            (presenter as ProfileNamePresenter).validate()
        }
    }

    override fun getViewName() = "NameView"
}
