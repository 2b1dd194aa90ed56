package app.presenter

import app.db.migration.AppVersionHelper
import app.externalevents.ShareHelper
import app.image.dimen.getFormattedString
import app.image.dimen.getString
import app.image.loader.ResultCallback
import app.nav.state.AboutView
import app.navigation.view.MeetingMapView
import app.usecase.SubscribeEmailUseCase
import app.util.call
import app.util.isValidEmail
import com.prinora.fami.R

/**
 * Handles About view
 */
class AboutPresenter constructor(
        view: AboutView,
        navigator: MeetingMapView,
        private val appVersionHelper: AppVersionHelper,
        private val shareHelper: ShareHelper,
        private val subscribeEmailUseCase: SubscribeEmailUseCase) :
        BasePresenter<AboutView, MeetingMapView>(view, navigator) {

    init {
        // Done at construction so the use case is registered with the base presenter before
        // subscribeEmail can run it.
        bindUseCase(subscribeEmailUseCase)
    }

    override fun start() {
        view.showVersion(
                getFormattedString(R.string.about_version_format_default,
                appVersionHelper.getAppVersion()), getString(R.string.about_copyright_default))
    }

    fun onCancel() {
        navigator.hideKeyboard()
        call(navigator)
        view.setSubscribeVisible(false)
    }

    /**
     * The empty check short-circuits, so an empty string is rejected before the format test runs.
     */
    fun isValidEmail(email: String): Boolean = email.isNotEmpty() && email.isValidEmail()

    fun subscribeEmail(email: String) {
        navigator.hideKeyboard()
        view.showLoading()
        // Takes the address as given; of the callers, only onEmailSend validates it before calling
        // here.
        subscribeEmailUseCase.executeUseCase(SubscribeEmailUseCase.RequestValues(email),
                object : ResultCallback<String> {
                    override fun onError(exception: Throwable) {
                        view.showError(exception)
                        view.hideLoading()
                    }

                    override fun onSuccess(response: String) {
                        view.showMessage(getFormattedString(R.string.about_subscribe_success_format, response))
                        view.clearEmail()
                        view.hideLoading()
                    }
                })
    }

    fun onBack() {
        navigator.handleBackPress()
    }

    /** Shows the e-mail field in place of the buttons. */
    fun onJoinUs() = view.setSubscribeVisible(true)

    fun onSubscribe(email: String) = subscribeEmail(email)

    /** The keyboard's send key subscribes only a valid address. */
    fun onEmailSend(email: String) {
        if (isValidEmail(email)) subscribeEmail(email)
    }

    /** Opens a mail to the app's contact address. */
    fun onShareEmail() = shareHelper.sendEmail(getString(R.string.about_contact_email))

    fun onTerms() = openWebPage(R.string.url_terms)

    fun openComWebSite() = openWebPage(R.string.url_about_web)

    fun openFacebookWebPage() = openWebPage(R.string.url_about_facebook)

    fun openInstagramWebPage() = openWebPage(R.string.url_about_instagram)

    fun openTwitterWebPage() = openWebPage(R.string.url_about_twitter)

    fun openYoutubeWebPage() = openWebPage(R.string.url_about_youtube)

    fun openLinkedinWebPage() = openWebPage(R.string.url_about_linkedin)

    private fun openWebPage(urlRes: Int) {
        val url = getString(urlRes)
        // The resolved URL is passed as both arguments.
        navigator.showBrowser(url, url)
    }

}
