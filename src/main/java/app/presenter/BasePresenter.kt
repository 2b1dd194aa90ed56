/*
 * Base for screen presenters that pair a view with a navigator, with each subclass supplying
 * start. Use cases get the presenter's shared activeQueue through attachUseCase or bindUseCase.
 * The logger, the local-user use case and the event bus are shared services. The last two come
 * from DependencyContainer and are looked up lazily on first access. onDestroy hides the keyboard
 * and then calls notifyDefault on the navigator.
 */
package app.presenter

import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.analytics.AnalyticsTrackerImpl
import app.analytics.DependencyContainer
import app.core.Bridge
import app.core.ExtendedBridge
import app.core.Tracker
import app.core2.EventBus
import app.externalevents.EventListener
import app.externalevents.ExternalEventsHub
import app.nav.state.BaseView
import app.navigation.view.ActivityView
import app.ui.screens.PresenterFragment
import app.usecase.EventsDataStore
import app.usecase.GetMyLocalUserUseCase
import app.usecase.UseCase
import app.util.notifyDefault
import com.prinora.maps.helper.LifecycleActiveQueue
import com.prinora.maps.navigator.BaseNavigatorImpl

abstract class BasePresenter<V : BaseView, N : ActivityView>(
        val view: V,
        @JvmField
        val navigator: N) {

    val logger: Tracker = AnalyticsTrackerImpl.getInstance()
    val activeQueue = LifecycleActiveQueue()
    /**
     * UseCaseFactory is passed to lazy, so the container is queried only when value is first read.
     */
    val useCaseLazy: Lazy<GetMyLocalUserUseCase> = lazy(UseCaseFactory)
    val eventBusLazy: Lazy<EventBus> = lazy(EventBusFactory)

    open fun onDestroy() {
        navigator.hideKeyboard()
        notifyDefault(navigator)
    }

    /**
     * Throws ClassCastException unless the navigator is a BaseNavigatorImpl. getAppContext depends
     * on this cast, so it fails in the same case.
     */
    fun getNavigator(): BaseNavigatorImpl {
        return navigator as BaseNavigatorImpl
    }

    fun hostActivity(): AppCompatActivity = navigator.getActivity()

    fun getAppContext(): Context {
        return getNavigator().getApplicationContext()
    }

    /**
     * Only presenters that also implement EventListener get a store. Any other presenter gets
     * null.
     */
    fun getDataStore(): EventsDataStore? {
        return when (this) {
            is EventListener -> {
                // The hub is created on the first such call and reused by every later call.
                if (ExternalEventsHub.instance == null) {
                    ExternalEventsHub.instance = ExternalEventsHub()
                }
                ExternalEventsHub.instance!!
            }
            else -> {
                null
            }
        }
    }

    fun getString3(@StringRes resId: Int): String {
        return this.navigator.getStringRes(resId)
    }

    fun getFormattedString(resId: Int, value: String): String {
        return this.navigator.getFormattedString(resId, value)
    }

    abstract fun start()

    /**
     * Requires the view to be a PresenterFragment, otherwise the cast throws.
     */
    fun getViewArguments2(): Bundle? {
        return (view as PresenterFragment).viewArguments
    }

    /**
     * Sets both the queue and the view on the use case. Throws if the object is not a UseCase.
     */
    fun <U : ExtendedBridge> attachUseCase(useCase: U): U {
        (useCase as UseCase<*, *>).queue = activeQueue
        useCase.view = view

        return useCase
    }

    /**
     * Unlike attachUseCase, this hands over the queue through the bridge's own attach and sets no
     * view.
     */
    fun <U : Bridge> bindUseCase(useCase: U): U {
        useCase.attach(activeQueue)

        return useCase
    }

    fun getEventBus(): EventBus =
            eventBusLazy.value


    object UseCaseFactory : () -> GetMyLocalUserUseCase {
        override operator fun invoke(): GetMyLocalUserUseCase {
            return DependencyContainer.getMyLocalUserUseCase()
        }
    }

    object EventBusFactory : () -> EventBus {
        override operator fun invoke(): EventBus {
            return DependencyContainer.eventBus
        }
    }
}
