/*
 * Base ViewModel for screens whose view and navigator are set by callers after creation, with each
 * lifecycle hook logged through the shared tracker. Use cases built by createUseCase or passed to
 * attachUseCase are bound to activeQueue. onCleared unregisters from the event bus and empties
 * both that queue and pendingActions. start goes through onViewStart, which runs start3 only on
 * the first call per instance, and onResume revives loaders waiting for a remote retry and
 * requests the local user. Most members dereference view or navigator with !!, so both must be set
 * before these hooks run.
 */
package app.presenter

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import app.analytics.AnalyticsTrackerImpl
import app.analytics.DependencyContainer
import app.core.Bridge
import app.core.ExtendedBridge
import app.core.Tracker
import app.core2.WeakHolder
import app.externalevents.EventListener
import app.externalevents.ExternalEventsHub
import app.livedata.LiveRepository
import app.nav.state.AddPeopleView
import app.navigation.view.ActivityView
import app.navigation.view.NavigatingView
import app.subscription.Entity
import app.usecase.GetMyLocalUserUseCase
import app.usecase.UseCase
import app.util.lazyValue
import app.util.notifyDefault
import com.prinora.maps.helper.LifecycleActiveQueue
import injection.CallbackObserver
import injection.ServiceLocator
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

open class BasePresenter2<V, N> : ViewModel()
        where V : AddPeopleView,
              N : ActivityView?,
              N : NavigatingView? {
    var view: V? = null
    var navigator: N? = null
    var navigatingView: NavigatingView? = null
    var pendingActions = ArrayList<Entity<*>?>()
    val logger: Tracker = AnalyticsTrackerImpl.getInstance()
    val activeQueue: LifecycleActiveQueue = LifecycleActiveQueue()
    var hasStarted = false
    var isReady = false
    val weakHolder = WeakHolder<Any>(WeakReference<Any>(null))
    val eventBus by lazyValue { DependencyContainer.eventBus }
    val liveDataHelper by lazyValue { ServiceLocator() }

    /**
     * Resolves a ViewModel of the given class lazily from the hosting activity's ViewModelStore
     * and default factory, so the navigator must be set when it is first read.
     */
    inner class ViewModelHolder<T : ViewModel>(clazz: KClass<T>) {
        private val viewModelProvider: ViewModelLazy<T>

        init {
            viewModelProvider = ViewModelLazy<T>(clazz,
                { this@BasePresenter2.activity.viewModelStore },
                {
                    val ownerProducerResult: AppCompatActivity = this@BasePresenter2.activity
                    // An activity with no Application yet has not reached onCreate, and its store
                    // or factory cannot be used then.
                    if (ownerProducerResult.application == null) {
                        throw IllegalStateException("Your activity is not yet attached to the Application instance. You can't request ViewModel before onCreate call.")
                    }
                    ownerProducerResult.defaultViewModelProviderFactory
                })
        }

        fun get(): T? = getViewModel()

        fun getViewModel(): T? {
            // Null only while there is no navigator and nothing has been resolved yet; once
            // resolved, the cached instance is returned even if the navigator is later cleared.
            return if (navigator == null && !viewModelProvider.isInitialized()) {
                null
            } else {
                viewModelProvider.value
            }
        }
    }

    override fun onCleared() {
        eventBus.unregister(this)
        activeQueue.clearTasks()
        pendingActions.clear()
        logger.x("ViewModelPresenter", "onCleared $this")
    }

    open fun refreshViewObservers2(viewLifecycleOwner: LifecycleOwner) {
        logger!!.x(view!!.getScreenName(), "refreshViewObservers($viewLifecycleOwner)")
    }

    fun closeNavigator() {
        navigator!!.notifyDefault()
    }

    /**
     * Throws a NullPointerException when no navigator is set.
     */
    val activity: AppCompatActivity
        get() = navigator!!.getActivity()

    /**
     * Only presenters that implement EventListener get a hub; the first such call creates one
     * instance in ExternalEventsHub.instance, and later calls reuse it. Other presenters get null.
     */
    val sharedUseCase: ExternalEventsHub?
        get() {
            var useCase: ExternalEventsHub? = null
            if (this is EventListener) {
                if (ExternalEventsHub.instance == null) {
                    ExternalEventsHub.instance = ExternalEventsHub()
                }
                useCase = ExternalEventsHub.instance
            }
            return useCase
        }

    open fun onResume() {
        logger!!.x(view!!.getScreenName(), "resume")
        // Loaders parked in WaitingForRemoteRetry are switched to FetchingRemote on each resume;
        // loaders in any other phase keep their phase.
        for (liveRepository in getPendingLoaders()) {
            if (liveRepository!!.phase == LiveRepository.Phase.WaitingForRemoteRetry) {
                liveRepository.phase = LiveRepository.Phase.FetchingRemote
            }
        }
        // The local user is fetched again on each resume, and the result goes to LocalUserHandler
        // with this presenter.
        localUserProvider.fetchUserAsync(
            LocalUserHandler(this)
        )
    }

    open fun getPendingLoaders(): Set<LiveRepository<*>> {
        return pendingLoaders
    }

    private val pendingLoaders = HashSet<LiveRepository<*>>()

    open fun getViewLifecycleOwner(): LifecycleOwner {
        return view!!.getViewLifecycleOwner()
    }

    fun <T> withAppComponent(block: Function1<DependencyContainer, T>): T {
        return block.invoke(DependencyContainer)
    }

    /** The screen's start: start3 runs on the first one, once the view is set. */
    open fun start() = onViewStart()

    open fun start3() {
        logger!!.x(view!!.getScreenName(), "start()")
    }

    /**
     * Binds the observer to the view's lifecycle owner, so the view must be set, and LiveData
     * drops the observer once that owner is destroyed.
     */
    open fun <T> observe(liveData: LiveData<T>, block: Function1<T, Unit>) {
        liveData.observe(getViewLifecycleOwner(), CallbackObserver(block))
    }

    open fun onViewStart() {
        logger!!.x(view!!.getScreenName(), "onViewStart")
        // hasStarted makes start3 a one-time step, while the onViewStart log line is written on
        // every call.
        if (!hasStarted) {
            hasStarted = true
            start3()
        }
    }

    val localUserProvider: GetMyLocalUserUseCase by lazyValue { DependencyContainer.getMyLocalUserUseCase() }

    /**
     * Builds the use case from the DependencyContainer and attaches it to activeQueue before
     * returning it, so a caller never gets an unattached instance.
     */
    fun <U : Bridge> createUseCase(useCase: Function1<DependencyContainer, U>): U {
        val instance = useCase.invoke(DependencyContainer)
        instance.attach(activeQueue)
        return instance
    }

    /** Runs [action] now while the screen is resumed, else on its next resume. */
    fun enqueueAction(action: () -> Unit) = activeQueue.queueWhenAlive(action)

    /**
     * The argument must be a UseCase, or the cast throws; it then gets this presenter's queue and
     * view, and the view must be non-null.
     */
    fun <U : ExtendedBridge?> attachUseCase(useCase: U): U {
        (useCase as UseCase<*, *>).queue = activeQueue
        useCase.view = view!!
        return useCase
    }
}
