/*
 * Fragment for the splash screen that plays a Lottie animation and coordinates with its
 * SplashPresenter. On a resume while the shared retryTimeoutMillis is 0, it stores the current
 * time there, gives the presenter a zero-permit Semaphore, and plays the animation with a
 * SplashSemaphoreReleaser as the end callback. It also shows a non-cancelable retry dialog that
 * reloads countries and forwards update requests to the presenter.
 */
package app.ui.screens

import app.navigation.view.PhoneView
import app.presenter.AllPresenter
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.prinora.fami.R
import app.chat.adapter.ModalDialogFragment
import app.analytics.DependencyContainer
import app.image.dimen.getColor
import app.nav.state.SplashViewContract
import app.presenter.BasePresenter
import app.presenter.SplashPresenter
import app.presenter.SplashSemaphoreReleaser
import app.util.retryTimeoutMillis
import java.util.concurrent.Semaphore

class SplashView : PresenterFragment(), SplashViewContract {

    private var animationView: LottieAnimationView? = null

    private val layoutId = R.layout.view_splash
    private val tag = "SplashView"

    override fun playSplashAnimation(endAnimationBlock: () -> Unit) {
        // With no bound animation view the callback runs at once, so the end callback is never
        // skipped.
        animationView?.run {
            // Earlier listeners are removed so only the latest callback fires.
            removeAllAnimatorListeners()
            addAnimatorListener(SplashAnimationListener(endAnimationBlock))
            // Playback starts from frame 11 instead of the first frame.
            setMinFrame(11)
            playAnimation()
        } ?: endAnimationBlock()
    }

    override fun onResume() {
        super.onResume()
        (getPresenter() as SplashPresenter).let {
            // Once this holds a nonzero time, later resumes skip the block, so the animation and
            // semaphore are set up only once.
            if (retryTimeoutMillis == 0L) {
                it.logger.log("SplashPresenter", "Starting to count time towards splash animation")
                retryTimeoutMillis = System.currentTimeMillis()
                // Zero permits, so an acquire on it blocks until the releaser adds a permit.
                val semaphore = Semaphore(0)
                it.semaphore = semaphore
                it.view.playSplashAnimation(SplashSemaphoreReleaser(it, semaphore))
            }
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getViewName(): String {
        return tag
    }

    override fun showErrorDialog(errorReason: String) {
        // Without a fragment manager the dialog is not shown.
        val fragmentManager = this.fragmentManager ?: return
        val errorMessage = getString(R.string.error_modal_format, errorReason)
        val warningColor = getColor(R.color.warning)
        val errorImage = R.drawable.ic_generic_warning
        val retryBtnTxt = getString(R.string.common_retry)
        // Retry dismisses the dialog and calls loadCountries again.
        ModalDialogFragment.build(errorImage, errorMessage, retryBtnTxt) {
            it.dismiss()
            val presenter = getPresenter() as SplashPresenter
            presenter.loadCountries()
        }.apply {
            textColor = warningColor
            setCancelable(false)
        }.show(fragmentManager, "")
    }

    override fun requestUpdate() {
        val presenter = getPresenter() as SplashPresenter
        // The presenter is passed itself as the argument.
        presenter.checkServerAppVersion(presenter)
    }

    override fun initView(view: View) {
        animationView = view.findViewById(R.id.lavSplashAnimation)
    }

    /**
     * Nothing is attached here because this screen has no controls.
     */
    override fun onViewPaused() {
    }

    override fun createPresenter(): AllPresenter {
        return DependencyContainer.createSplashPresenter(this, activity as PhoneView)
    }
}
