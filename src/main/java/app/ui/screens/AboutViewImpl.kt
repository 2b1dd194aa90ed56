package app.ui.screens

import app.navigation.view.MeetingMapView
import app.presenter.AllPresenter
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.DependencyContainer
import app.image.dimen.setOnEditorSend
import app.nav.state.AboutView
import app.presenter.AboutPresenter
import app.presenter.BasePresenter
import app.usecase.SubscribeEmailUseCase
import com.prinora.fami.R

/**
 * Fragment that implements AboutView for the presenter and acts as its own TextWatcher for the
 * email field.
 */
class AboutViewImpl : PresenterFragment(), AboutView, TextWatcher {

    override fun getViewName(): String = "AboutViewImpl"

    override fun getLayoutId(): Int = R.layout.dialog_about

    /**
     * These two containers are never both visible once setSubscribeVisible has run; it shows one
     * and hides the other.
     */
    private lateinit var subscribeLayout: ConstraintLayout
    private lateinit var buttonsLayout: ConstraintLayout

    private lateinit var versionText: TextView
    private lateinit var copyrightText: TextView
    private lateinit var termsText: TextView

    private lateinit var comButton: Button

    private lateinit var facebookButton: ImageButton
    private lateinit var instagramButton: ImageButton
    private lateinit var twitterButton: ImageButton
    private lateinit var youtubeButton: ImageButton
    private lateinit var linkedinButton: ImageButton

    private lateinit var emailEdit: EditText
    private lateinit var joinUsButton: Button
    private lateinit var contactUsButton: Button

    private lateinit var subscribeButton: Button
    private lateinit var cancelButton: Button

    private lateinit var backButton: ImageButton

    /**
     * Binds every lateinit view from dialog_about before any other method touches them, then tells
     * the presenter to cancel, which starts the screen with the subscribe form reset. This means
     * the presenter must already exist when initView runs.
     */
    override fun initView(view: View) {
        subscribeLayout = view.findViewById(R.id.clSuscribe)
        buttonsLayout = view.findViewById(R.id.clButtonsContainer)
        versionText = view.findViewById(R.id.tvWolaMapsVersion)
        copyrightText = view.findViewById(R.id.tvWolaMapsCopyright)
        termsText = view.findViewById(R.id.tvTermsAndConditions)
        comButton = view.findViewById(R.id.btnCom)
        facebookButton = view.findViewById(R.id.ibFacebook)
        instagramButton = view.findViewById(R.id.ibInstagram)
        twitterButton = view.findViewById(R.id.ibTwitter)
        youtubeButton = view.findViewById(R.id.btnYoutube)
        linkedinButton = view.findViewById(R.id.btnLinkedin)
        emailEdit = view.findViewById(R.id.etSubscribeEmail)
        joinUsButton = view.findViewById(R.id.btnJoinUs)
        contactUsButton = view.findViewById(R.id.btnContactUs)
        subscribeButton = view.findViewById(R.id.btnSuscribe)
        cancelButton = view.findViewById(R.id.btnCancel)
        backButton = view.findViewById(R.id.btnBack)
        (presenter as AboutPresenter).onCancel()

        // GONE views take no touches, so the listeners later set on these two buttons stay idle
        // while they are hidden.
        instagramButton.visibility = View.GONE
        youtubeButton.visibility = View.GONE
    }

    /**
     * The subscribe use case is built over the places store and passed through wireUseCase before
     * the presenter gets it, so the presenter receives an already wired use case.
     */
    override fun createPresenter(): AllPresenter {
        val view = this
        // The host activity must implement MeetingMapView, or this cast throws.
        val navigator = activity as MeetingMapView
        return with(DependencyContainer) {
            val sessionStore = createAppVersionHelper()
            val permissionHelper = createPermissionHelper()
            val subscribeEmailUseCase = SubscribeEmailUseCase(createPlacesStore())
            wireUseCase(subscribeEmailUseCase)
            AboutPresenter(
                view,
                navigator,
                sessionStore,
                permissionHelper,
                subscribeEmailUseCase
            )
        }
    }

    override fun showVersion(version: String, copyright: String) {
        versionText.text = version
        copyrightText.text = copyright
    }

    /**
     * The flag picks the container: true gives buttons GONE and subscribe VISIBLE, and false gives
     * the reverse.
     */
    override fun setSubscribeVisible(isVisible: Boolean) {
        buttonsLayout.visibility = if(isVisible) View.GONE else View.VISIBLE
        subscribeLayout.visibility = if(isVisible) View.VISIBLE else View.GONE
    }

    private fun getEmailInput() = emailEdit.text.toString().trim()

    /**
     * If the watcher is attached, setText("") fires afterTextChanged, so the join-us button is
     * re-evaluated against "" before onCancel runs.
     */
    override fun clearEmail() {
        emailEdit.setText("")
        (presenter as AboutPresenter).onCancel()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Runs after every edit, so the button state always follows the latest trimmed input.
     */
    override fun afterTextChanged(s: Editable?) {
        joinUsButton.isEnabled = (presenter as AboutPresenter).isValidEmail(getEmailInput())
    }

    /**
     * addTextChangedListener keeps duplicates, so the watcher must be removed here before
     * onViewPaused adds it again. Otherwise afterTextChanged would run once per registration.
     */
    override fun removeTextWatchers() {
        super.removeTextWatchers()
        emailEdit.removeTextChangedListener(this)
    }

    /**
     * setOnClickListener replaces any earlier listener, so calling this repeatedly does not stack
     * click handlers the way repeated watcher registration would.
     */
    override fun onViewPaused() {
        backButton.setOnClickListener(ClickListener(3, this))
        comButton.setOnClickListener(ClickListener(4, this))
        facebookButton.setOnClickListener(ClickListener(5, this))
        instagramButton.setOnClickListener(ClickListener(6, this))
        twitterButton.setOnClickListener(ClickListener(7, this))
        youtubeButton.setOnClickListener(ClickListener(8, this))
        linkedinButton.setOnClickListener(ClickListener(9, this))
        cancelButton.setOnClickListener(ClickListener(10, this))
        subscribeButton.setOnClickListener(ClickListener(11, this))

        emailEdit.addTextChangedListener(this)
        emailEdit.setOnEditorSend {
            (presenter as AboutPresenter).onEmailSend(getEmailInput())
        }

        joinUsButton.setOnClickListener(ClickListener(0, this))
        contactUsButton.setOnClickListener(ClickListener(1, this))
        termsText.setOnClickListener(ClickListener(2, this))
    }

    /**
     * One listener class serves every button, and the index picks the presenter call. Indices must
     * match those given in onViewPaused, and an unlisted index does nothing.
     */
    private class ClickListener(private val index: Int, private val aboutView: AboutViewImpl) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            // The presenter is read at click time, not when the listener is built.
            val presenter = aboutView.presenter as AboutPresenter
            when (index) {
                0 -> presenter.onSubscribe(aboutView.getEmailInput())
                1 -> presenter.onShareEmail()
                2 -> presenter.onTerms()
                3 -> presenter.onBack()
                4 -> presenter.openComWebSite()
                5 -> presenter.openFacebookWebPage()
                6 -> presenter.openInstagramWebPage()
                7 -> presenter.openTwitterWebPage()
                8 -> presenter.openYoutubeWebPage()
                9 -> presenter.openLinkedinWebPage()
                10 -> presenter.onCancel()
                11 -> presenter.onJoinUs()
            }
        }
    }
}
