/*
 * Base fragment that inflates a view binding and ties a presenter to the fragment's lifecycle.
 * onCreateView builds the binding and looks up an optional dim view. onViewStateRestored gives the
 * presenter its view, navigator and lifecycle, registers result listeners and positions the
 * guidelines. onStart and onResume then start the presenter and rebind its observers, and onPause
 * and onDetach wind it down. presenter.view is set in onViewStateRestored and read with !! in
 * onResume and onPause, so that callback must run first; the binding and dim view exist only
 * between onCreateView and onDestroyView.
 */
package app.ui.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.viewbinding.ViewBinding
import app.nav.state.AddPeopleView
import app.nav.state.NavStateProvider
import app.externalevents.StepStateProvider
import app.subscription.Entity
import androidx.lifecycle.MutableLiveData
import app.navigation.view.ActivityView
import app.navigation.view.BooleanCallbackView
import app.navigation.view.NavigatingView
import app.chat.adapter.LoadingIndicator
import app.chat.adapter.WolaToast
import app.presenter.BasePresenter2
import app.presenter.MsisdnUpdateAction
import app.presenter.PendingResultListener
import app.presenter.PresenterPauseListener
import app.livedata.LiveRepository
import app.util.lazyValue
import app.image.dimen.getFormattedString
import app.image.dimen.getString2
import app.analytics.AnalyticsTrackerImpl
import app.core.Tracker
import injection.CallbackObserver
import injection.ServiceLocator
import com.prinora.domain.exceptions.WolaException
import com.prinora.fami.R
import java.util.ArrayList
import java.util.HashSet
import kotlin.reflect.KClass

/**
 * V, N and P let a subclass supply a presenter typed to its own view and host navigator, B is the
 * binding type built by createBinding, and the fragment itself is the AddPeopleView handed to that
 * presenter.
 */
abstract class BaseBindingFragment<
        V : AddPeopleView,
        N,
        P : BasePresenter2<V, N>,
        B : ViewBinding> : Fragment(), AddPeopleView
    where N : ActivityView, N : NavigatingView {
    // Set in onCreateView and set back to null in onDestroyView.
    private var bindingOrNull: B? = null
    // Reading it while bindingOrNull is null throws NullPointerException from the !!, which is
    // also the case after onDetach.
    var binding: B
        get() = bindingOrNull!!
        protected set(value) { bindingOrNull = value }

    private var transitionView: View? = null
    private var fragmentHelper: LoadingIndicator = LoadingIndicator()
    // Repositories whose phase onResume moves from WaitingForRemoteRetry to FetchingRemote;
    // onDetach empties the list.
    val pendingRequests: ArrayList<LiveRepository<*>> = ArrayList()
    private val sharedState by lazyValue { ServiceLocator() }
    private val requestSet = HashSet<LiveRepository<*>>()

    // Called from onCreate, onViewStateRestored, onStart, onResume, onPause, onDetach and the
    // settings button, so it has to return the same presenter each time or the view set in
    // onViewStateRestored would be missing when onResume reads it with !!.
    abstract fun getPresenter(): P

    // The cast is unchecked, so a T other than the real binding type fails only where the result
    // is used as T.
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewBinding> requireBinding(): T = binding as T

    // Screens name themselves through either form.
    open val logTag: String
        get() = javaClass.simpleName

    override fun getScreenName(): String = logTag

    // A property named screenName would compile to a getScreenName() getter that clashes with the
    // function above, so its JVM getter gets a different name.
    @get:JvmName("screenNameOf")
    val screenName: String
        get() = getScreenName()

    open fun getTopGuideline(): Guideline? = null
    open fun getBottomGuideline(): Guideline? = null

    // Every path returns null, which leaves loading of nextAnim to the FragmentManager; the method
    // only adds side effects for the two slide animations.
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        AnalyticsTrackerImpl.getInstance().logMessage("BaseViewBindingImpl", "onCreateAnimation ${getScreenName()} transit $transit enter $enter nextAnim $nextAnim")
        if(nextAnim == R.anim.slide_in_left) {
            view?.also {
                // Negative elevation draws this fragment's view beneath siblings at default
                // elevation during the slide.
                ViewCompat.setElevation(it, -10.0f)
            }
            kotlin.run {
                val duration = resources.getInteger(R.integer.fragment_slide_length)
                // Fade the dim view out over the slide duration
                transitionView ?.let { tv ->
                    tv.alpha = 1.0f
                    // setDuration returns the animator, so this let always runs and returns from
                    // the method once the fade is set up; the animator starts on its own without
                    // start().
                    tv.animate().alpha(0.0f).setDuration(duration.toLong()) ?.let {
                        return null
                    }
                } ?: kotlin.run {
                    // Reached only when the layout has no dim view, so the slide runs without the
                    // fade.
                    reportMissingTransitionView()
                }
            }
        } else if(nextAnim == R.anim.slide_out_left) {
            view?.also {
                ViewCompat.setElevation(it, -10.0f)
            }
            kotlin.run {
                val duration = resources.getInteger(R.integer.fragment_slide_length)
                // Fade the dim view in over the slide duration
                transitionView ?.let { tv ->
                    tv.alpha = 0.0f
                    // Mirror of the enter case: the dim view goes from transparent to opaque over
                    // the same slide length.
                    tv.animate().alpha(1.0f).setDuration(duration.toLong()) ?.let {
                        return null
                    }
                } ?: kotlin.run {
                    reportMissingTransitionView()
                }
            }
        }
        return null
    }

    // Logs a warning rather than throwing, so a screen without the dim view still works.
    private fun reportMissingTransitionView() {
        AnalyticsTrackerImpl.getInstance().logWarningWithoutThrowable(Tracker.LogLevel.WARNING, "Fragment ${getScreenName()} does not have a `vDimFragmentTranstion` view", "BaseViewBindingImpl")
    }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B

    // Runs after binding has been assigned, so overrides can read binding here.
    open fun onBindView(view: View) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = createBinding(inflater, container)
        this.binding = binding
        val view = binding.root
        onBindView(view)

        // Look up for the dim transition view
        transitionView = view.findViewById(R.id.vDimFragmentTransition)

        // findViewById yields null when the layout lacks vDimFragmentTransition, which
        // onCreateAnimation then reports.
        return view
    }

    // Drops the view references so the destroyed hierarchy is not held for as long as the fragment
    // lives.
    override fun onDestroyView() {
        super.onDestroyView()
        transitionView = null
        bindingOrNull = null
    }


    override fun onDetach() {
        // Emptied here, so an onResume after a new attach has nothing to restart.
        pendingRequests.clear()

        val presenter = getPresenter()
        // presenter.view may already be null here, so the screen name is read with ?. and can be
        // logged as null.
        presenter.logger.logMessage("ViewModelPresenter", "onDetach ${presenter.view?.getScreenName()}")
        // External events stop reaching the presenter, whose view is cleared below.
        presenter.localUserProvider.fetchUserAsync(MsisdnUpdateAction(presenter))

        // assigned in onViewStateRestored
        presenter.navigatingView = null
        presenter.navigator = null
        presenter.view = null

        bindingOrNull = null
        super.onDetach()
    }

    // presenter.view!! requires onViewStateRestored to have set the view before this runs.
    override fun onPause() {
        super.onPause()

        val presenter = getPresenter()
        presenter.logger.logMessage(presenter.view!!.getScreenName(), "onViewPause")
        presenter.logger.logMessage(presenter.view!!.getScreenName(), "pause")

        // Resolves to the one-argument observe extension in this class, so the pause listener is
        // bound to viewLifecycleOwner and removed with the view.
        presenter.sharedState.value.observe(PresenterPauseListener(presenter))
    }

    override fun onResume() {
        super.onResume()

        AnalyticsTrackerImpl.getInstance().setCurrentScreen(getScreenName())

        val presenter = getPresenter()
        val owner = viewLifecycleOwner
        run {
            presenter.logger.logMessage(presenter.view!!.getScreenName(), "onViewResume")

            // Flips isReady once, so lazyStart is logged only on a resume where the flag was
            // false.
            if (presenter.isReady == false) {
                presenter.isReady = true
                presenter.logger.logMessage(presenter.view!!.getScreenName(), "lazyStart")
            }

            // Rebinds the presenter's observers to the current view lifecycle owner, which is a
            // new object each time the view is recreated.
            presenter.observeOwner(owner)

            // onViewStart runs before onResume, so view setup happens before the presenter
            // subscribes to external events.
            presenter.onViewStart()
            // Subscribes the presenter to external events, which wait in its queue while it is not
            // resumed, until onDetach.
            presenter.onResume()
        }

        // For example, a repository in WaitingForRemoteRetry goes back to FetchingRemote; a
        // repository in any other phase is left as it is.
        pendingRequests.forEach {
            if (it.getPhase() == LiveRepository.Phase.WaitingForRemoteRetry)
                it.setPhase(LiveRepository.Phase.FetchingRemote)
        }
    }

    override fun onStart() {
        super.onStart()

        // The subclass hook runs before presenter.start().
        onStartHook()

        getPresenter().start()
    }

    open fun onStartHook() {
    }

    override fun onStop() {
        super.onStop()

        onStopHook()
    }

    open fun onStopHook() {
    }

    // Used as the attach point because it runs after onCreateView and before onStart, so the
    // presenter holds its view and navigator by the time start() and onResume() use them.
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        val presenter = getPresenter()
        run {
            presenter.logger.logMessage("ViewModelPresenter", "onAttach $this")

            // Unchecked cast: the subclass itself has to implement V.
            presenter.view = this as V

            // The host activity is cast to N, while navigatingView uses as? and stays null for
            // hosts that are not a NavigatingView.
            presenter.navigator = activity as N
            presenter.navigatingView = activity as? NavigatingView

            val activeQueue = presenter.activeQueue
            val lifecycle2 = presenter.view!!.lifecycle
            // Attaches the presenter's queue to this fragment's lifecycle, passing the screen name
            // along with the logger.
            activeQueue.attachTo(lifecycle2, presenter.logger, getScreenName())

            // Register a result listener for each of the presenter's pending blocks
            for (pendingBlock in presenter.pendingActions) {
                // Each listener is scoped to viewLifecycleOwner, so it is removed with the view
                // and registered again on the next restore; a block with the same requestKey
                // replaces the earlier listener.
                childFragmentManager.setFragmentResultListener(
                    pendingBlock.requestKey,
                    viewLifecycleOwner,
                    PendingResultListener(presenter, pendingBlock)
                )
            }

            (getPresenter().activity as? StepStateProvider)?.getStepState()?.also {
                // Only hosts implementing StepStateProvider drive the top guideline; each emitted
                // value becomes its begin offset.
                it.observe(viewLifecycleOwner) { id ->
                    getTopGuideline() ?.setGuidelineBegin(id)
                }
            }

            val host = activity
            if(host is BooleanCallbackView && getBottomGuideline() != null) {
                // For example, an active host insets the bottom guideline by
                // button_nav_bar_height_with_shadow in pixels, while an inactive one sets its end
                // to 0.
                val guidelineEnd = if(host.isActive()) resources.getDimensionPixelSize(R.dimen.button_nav_bar_height_with_shadow) else 0
                getBottomGuideline() ?.setGuidelineEnd(guidelineEnd)
            }
        }
    }

    override fun onEnterForeground() {
        fragmentHelper.show(parentFragmentManager)
    }

    override fun onLeaveForeground() {
        fragmentHelper.hide(parentFragmentManager)
    }

    override fun showSnackbar(message: String?, length: Int?) {
        // Does nothing once detached, since there is no activity to show the toast on.
        val activity = activity ?: return

        WolaToast.factory.showToast(activity, message, length)
    }

    override fun showMessageRes(resId: Int) {
        val activity = activity ?: return

        showMessage(activity.getString(resId))
    }

    override fun showError(exception: Throwable) {
        // Logged before the activity check, so errors are recorded even while the fragment is
        // detached.
        AnalyticsTrackerImpl.getInstance().logError(Tracker.LogLevel.ERROR, exception.localizedMessage ?: exception.toString(),exception, getScreenName())

        val activity = activity ?: return

        // Only a WolaException yields a code: an errorCode with ordinal 3 fills error_generic_code
        // with 3, and any other throwable gets error_generic_default.
        val text = (exception as? WolaException) ?.let {
            return@let getFormattedString(R.string.error_generic_code, it.errorCode.ordinal)
        } ?: getString2(R.string.error_generic_default)

        WolaToast.factory.showToast(activity, text)
    }

    override fun showPermissionDenied(reason: String) {
        val context = context ?: return

        val builder = AlertDialog.Builder(context)
        builder.setTitle(getString(R.string.ppv_permission_fail_title))
        builder.setMessage(reason)
        builder.setPositiveButton(R.string.ppv_permission_go_button) { dialog, _ ->
            dialog.dismiss()
            // navigator is set in onViewStateRestored and cleared in onDetach, so this button
            // relies on the fragment still being attached.
            val navigator = getPresenter().navigator
            navigator!!.openAppSettings()
        }
        builder.show()
    }

    // The Lazy creates the view model on first access, in the store from storeProducer, with this
    // fragment's defaultViewModelProviderFactory.
    protected inline fun <reified VM : ViewModel> obtainViewModel(
        viewModelClass: KClass<VM>,
        noinline storeProducer: () -> ViewModelStore,
        noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
    ): Lazy<VM> = ViewModelLazy(viewModelClass, storeProducer) { defaultViewModelProviderFactory }

    protected fun getViewLifecycleOwnerNonNull(): LifecycleOwner {
        // viewLifecycleOwner throws IllegalStateException when there is no view, so callers must
        // run between onCreateView and onDestroyView.
        return viewLifecycleOwner
    }

    // Observers end at onDestroyView and have to be added again for a new view.
    protected fun <T> LiveData<T>.observe(block: (T) -> Unit) {
        observe(getViewLifecycleOwnerNonNull(), CallbackObserver(block))
    }

    // Both helpers forward to the observe extension above and share its binding to the view
    // lifecycle.
    protected fun <T> observeLiveData(liveData: LiveData<T>, block: (T) -> Unit) = liveData.observe(block)

    protected fun <T> LiveData<T>.observeLiveData2(block: (T) -> Unit) = observe(block)

    override fun showMessage(message: String?) {
        val activity = activity ?: return

        // A null message falls back to the generic error text.
        WolaToast.factory.showToast(activity, message ?: getString2(R.string.error_generic_default))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tags the loading indicator before onEnterForeground can show it.
        fragmentHelper.tag = getScreenName()

        // getPresenter is already called in onCreate, so it must work before any view exists.
        getPresenter().also {
            it.logger.logMessage("ViewModelPresenter", "registerResults $it for $this")
        }
    }
}

private fun LiveRepository<*>.getPhase() = phase

private fun LiveRepository<*>.setPhase(value: LiveRepository.Phase) {
    phase = value
}

private fun BooleanCallbackView.isActive() = isActive

private fun BasePresenter2<*, *>.observeOwner(owner: LifecycleOwner) = refreshViewObservers2(owner)

// Each pending block is told apart by its own identity.
private val Entity<*>?.requestKey: String
    get() = toString()

// Holds one value, so an observer added on pause runs once as soon as it is added.
private val BasePresenter2<*, *>.sharedState: Lazy<LiveData<Unit>>
    get() = lazyOf(MutableLiveData(Unit))
