/*
 * Shows the user's own live status screen, and all of its behaviour sits in a LivePresenter built
 * from many use cases and helpers. The view's own callbacks are empty, so nothing here reacts to
 * layout binding, map readiness or pausing. Private extensions on DependencyContainer at the end
 * give the container's services and wiring the names that createPresenter calls them by.
 */
package app.ui.screens

import app.navigation.view.DialogView
import app.presenter.AllPresenter
import android.view.View
import app.analytics.DependencyContainer
import app.nav.state.MyLiveView
import app.presenter.BasePresenter
import app.presenter.LivePresenter
import app.usecase.ChangeLiveStatusUseCase
import app.usecase.GetMyLiveStatusUseCase
import app.usecase.RenewLiveUseCase
import app.usecase.SaveMyLiveStatusUseCase
import app.usecase.StartLiveUseCase
import app.usecase.StopLiveUseCase
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.prinora.fami.R
import app.usecase.UseCase
import service.LiveRelationshipService
import service.UserService

class MyLiveViewImpl : PresenterFragment(),
    MyLiveView, OnMapReadyCallback {

    /**
     * Each use case gets its stores from createLiveStore and createUserStore, which read container
     * properties. Remote-facing use cases go through wireUseCase, while the status read and save
     * use cases go through wireLocalUseCase.
     */
    override fun createPresenter(): AllPresenter {
        // The host activity must implement DialogView, or this cast throws.
        val navigator = activity as DialogView
        return with(DependencyContainer) {
            val myLocalUserUseCase = getMyLocalUserUseCase()
            val startLiveUseCase = StartLiveUseCase(createLiveStore(), createUserStore())
            wireUseCase(startLiveUseCase)
            val stopLiveUseCase = StopLiveUseCase(createLiveStore(), createUserStore())
            wireUseCase(stopLiveUseCase)
            val myLiveUseCase = getMyLiveUseCase()
            val publishRealtimeInfoUseCase = getPublishRealtimeInfoUseCase()
            val changeLiveStatusUseCase = ChangeLiveStatusUseCase(createUserStore(), createLiveStore())
            wireUseCase(changeLiveStatusUseCase)
            val getMyLiveStatusUseCase = GetMyLiveStatusUseCase(createUserStore())
            wireLocalUseCase(getMyLiveStatusUseCase)
            val saveMyLiveStatusUseCase = SaveMyLiveStatusUseCase(createUserStore())
            wireLocalUseCase(saveMyLiveStatusUseCase)
            val renewLiveUseCase = RenewLiveUseCase(createLiveStore(), createUserStore())
            wireUseCase(renewLiveUseCase)
            // Arguments are positional and must follow LivePresenter's constructor order; the last
            // five come straight from container getters.
            LivePresenter(this@MyLiveViewImpl,
                          navigator,
                          myLocalUserUseCase,
                          startLiveUseCase,
                          stopLiveUseCase,
                          myLiveUseCase,
                          publishRealtimeInfoUseCase,
                          changeLiveStatusUseCase,
                          getMyLiveStatusUseCase,
                          saveMyLiveStatusUseCase,
                          renewLiveUseCase,
                          getShowOrRemoveMyLiveNotificationUseCase(),
                          getClusterStore(),
                          createSyncHelper(),
                          createBaseContextHelper(),
                          createPermissionHelper())
        }
    }

    override fun getViewName(): String = "MyLiveView"

    override fun getLayoutId(): Int = R.layout.view_my_live

    override fun initView(view: View) {
    }

    /**
     * The map callback is accepted but not acted on.
     */
    override fun onMapReady(googleMap: GoogleMap) {
    }

    override fun onViewPaused() {
    }



}

/** The container's stores and wiring under the names this screen calls them by. */
private fun DependencyContainer.createLiveStore(): LiveRelationshipService = liveRelationshipService

/**
 * Returns the container's userService property, so every call yields whatever that property holds
 * at the time.
 */
private fun DependencyContainer.createUserStore(): UserService = userService

/**
 * Forwards to the container's factory function unchanged.
 */
private fun DependencyContainer.getPublishRealtimeInfoUseCase() = publishRealtimeInfoUseCase()

private fun DependencyContainer.getShowOrRemoveMyLiveNotificationUseCase() = showOrRemoveMyLiveNotificationUseCase()

/**
 * The type parameter keeps the concrete use case type, so a caller passing a
 * GetMyLiveStatusUseCase gets that type back from wireModel.
 */
private fun <U : UseCase<*, *>> DependencyContainer.wireLocalUseCase(useCase: U): U = wireModel(useCase)
