/*
 * Shows one email field whose raw text a ProfileFieldPresenter reads through the email property.
 * The Enter key calls submit, and each text change calls validate once onViewPaused has added that
 * listener. onResume registers the presenter as the navigator's next-click listener and validates
 * the current text. onPause clears that listener before calling super.onPause.
 */
package app.ui.screens

import app.navigation.view.CountryView
import app.presenter.AllPresenter
import android.view.View
import app.analytics.DependencyContainer
import app.nav.state.EmailViewContract
import app.presenter.BasePresenter
import app.presenter.ProfileFieldPresenter
import com.prinora.fami.R
import com.prinora.maps.component.AutosizeEditText

class EmailView : PresenterFragment(), EmailViewContract {
    override fun getLayoutId() = R.layout.view_email
    override fun getViewName() = "EmailView"
    lateinit var mEtEmail: AutosizeEditText

    override fun initView(view: View) {
        mEtEmail = view.findViewById(R.id.etEmail)
        mEtEmail.requestFocus()
        mEtEmail.setOnEditorEnterKey {
            (presenter as ProfileFieldPresenter).submit()
        }
    }

    /**
     * Returns the text as typed, without trimming, unlike the trimmed value the change-email
     * screen passes to its presenter.
     */
    override val email: String
        get() = mEtEmail.text.toString()

    override fun onViewPaused() {
        mEtEmail.autoCleanAfterTextChanged {
            (presenter as ProfileFieldPresenter).validate()
        }
    }

    override fun onPause() {
        (presenter as ProfileFieldPresenter).navigator.clearNextClickListener()
        super.onPause()
    }

    override fun createPresenter(): AllPresenter {
        return ProfileFieldPresenter(
            this,
            activity as CountryView,
            DependencyContainer.modelFactory()
        )
    }

    override fun onResume() {
        super.onResume()
        val fieldPresenter = presenter as ProfileFieldPresenter
        // Registers again on every resume, so it is paired with the release in onPause.
        fieldPresenter.navigator.setNextClickListener(fieldPresenter)
        (presenter as ProfileFieldPresenter).validate()
    }
}
