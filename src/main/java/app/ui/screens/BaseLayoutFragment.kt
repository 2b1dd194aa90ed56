/*
 * Base fragment that builds a presenter in onCreate, inflates the layout a subclass names, and
 * shows the presenter's view calls as toasts, a loading indicator or a dialog. onCreateView hands
 * the inflated root to initView. onViewCreated then attaches the presenter's queue to the view
 * lifecycle and starts the presenter. onResume and onPause each start a user fetch with a
 * different handler. Watchers added through autoCleanAfterTextChanged are kept in one list, and
 * onStop detaches all of them together.
 */
package app.ui.screens

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsTrackerImpl
import app.chat.adapter.LoadingIndicator
import app.chat.adapter.WolaToast
import app.core.Tracker
import app.image.dimen.AfterTextChangedWatcher
import app.image.dimen.getString2
import app.nav.state.BaseView
import app.navigation.view.WalkthroughHost
import app.presenter.BasePresenter
import app.presenter.MsisdnCheckAction
import app.presenter.MyUserSyncHandler
import app.util.getWarningMessage
import com.prinora.fami.R

abstract class BaseLayoutFragment<P : BasePresenter<*, *>> : Fragment(), BaseView {

    // Read as presenter and through getPresenter(), which screens may narrow.
    @get:JvmName("presenterValue")
    lateinit var presenter: P

    open fun getPresenter(): P = presenter
    protected val fragmentHelper = LoadingIndicator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not kept across configuration changes, so the presenter created below is rebuilt with
        // the new activity each time.
        retainInstance = false
        // Runs on each onCreate. The lateinit presenter throws if any view callback reads it
        // before this line.
        presenter = createPresenter()
        fragmentHelper.tag = getViewName()
    }

    abstract fun createPresenter(): P

    override fun showLoadingToken() {
        // The non-null assertion throws if the fragment is not attached, so loading must only be
        // shown or hidden while attached.
        fragmentHelper.show(fragmentManager!!)
    }

    override fun hideLoadingToken() {
        fragmentHelper.hide(fragmentManager!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container. initView runs first, so widgets are bound before onViewCreated.
        val inflate: View = inflater.inflate(getLayoutId(), container, false)
        initView(inflate)
        return inflate
    }

    /**
     * Filled only by autoCleanAfterTextChanged and emptied by removeTextWatchers.
     */
    private val textWatchers = ArrayList<TextPair>()

    data class TextPair(val textView: TextView, val textWatcher: TextWatcher)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached before presenter.start(), so the queue is already tied to the view lifecycle
        // when the presenter starts.
        presenter.activeQueue.attachTo(presenter.view.lifecycle, presenter.logger, presenter.view.getViewName())
        presenter.start()
        // Shows the walkthrough step that belongs to this screen, if it is still pending; the
        // steps live on the home screen, whose navigator shows them.
        (presenter.navigator as? WalkthroughHost)?.showWalkthroughStep(this)
    }

    override fun onStart() {
        super.onStart()
        onViewPaused()
    }

    open fun onViewPaused() {}

    open fun onViewStopped() {}

    override fun showMessage(message: String?, @StringRes messageRes: Int?) {
        activity?.run {
            WolaToast.showToast(this, message, messageRes)
        }
    }

    override fun showMessageRes(@StringRes messageRes: Int) {
        activity?.run {
            WolaToast.showToast(this, titleRes = messageRes)
        }
    }

    override fun showError(error: Throwable) {
        AnalyticsTrackerImpl.getInstance()
            .logWarning(Tracker.LogLevel.ERROR, error.localizedMessage ?: error.toString(), error, "BaseViewImpl")
        (activity)?.run {
            error.getWarningMessage().let {
                WolaToast.showToast(this, it.title, subtitle = it.subtitle)
            }
        }
    }

    override fun showPermissionDenied(reason: String) {
        context?.let {
            AlertDialog.Builder(it).apply {
                this.setTitle(getString(R.string.ppv_permission_fail_title))
                this.setMessage(reason)
                this.setPositiveButton(R.string.ppv_permission_go_button) { dialog: DialogInterface, _ ->
                    dialog.dismiss()
                    // The dialog is dismissed before the settings screen is opened.
                    presenter.navigator.openAppSettings()
                }
                this.show()
            }
        }
    }

    fun TextView.autoCleanAfterTextChanged(block: (String) -> Unit) {
        val afterTextChangedWatcher = AfterTextChangedWatcher(block)
        addTextChangedListener(afterTextChangedWatcher)
        // Recorded so that removeTextWatchers can detach it. Watchers added straight through
        // addTextChangedListener are not tracked.
        textWatchers.add(TextPair(this, afterTextChangedWatcher))
    }

    override fun showErrorMessage(errorMessage: String?) {
        activity?.let {
            WolaToast.showToast(it, errorMessage ?: getString2(R.string.error_generic_default))
        }
    }

    protected abstract fun initView(view: View)

    abstract fun getLayoutId(): Int

    override fun onPause() {
        super.onPause()
        // Leaving the screen fetches the user with MyUserSyncHandler. The lazy use case is created
        // on its first access here or in onResume.
        presenter.useCaseLazy.value.fetchUserAsync(MyUserSyncHandler(presenter))
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTrackerImpl.getInstance().setCurrentScreen(getViewName())
        // Each resume also fetches the user, this time with MsisdnCheckAction, so a pause and
        // resume cycle starts two fetches.
        presenter.useCaseLazy.value.fetchUserAsync(MsisdnCheckAction(presenter))
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, so watchers added in initView stay removed after a restart unless
        // they are added again.
        removeTextWatchers()
    }

    override fun onDestroyView() {
        // Unsubscribed before super.onDestroyView(), while the view still exists.
        presenter.getEventBus().unregister(presenter)
        super.onDestroyView()
    }

    open fun removeTextWatchers() {
        textWatchers.forEach { pair ->
            pair.textView.removeTextChangedListener(pair.textWatcher)
        }
        // Cleared so that a second call does not try to remove the same watchers again.
        textWatchers.clear()
    }
}
