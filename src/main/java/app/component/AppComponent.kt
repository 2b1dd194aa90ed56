/*
 * Builds the app's use cases from services that a concrete subclass supplies. Each factory
 * constructs a use case with the services it needs, then copies the component's executor and
 * tracker onto it through wireTask or wireModel, which do the same thing. Three use cases are
 * built once and kept in public fields: publishing realtime info, listening to realtime user info
 * and updating presence. Every other factory returns a new instance per call. Logout reports back
 * through the abstract onLoggedOut, which the subclass implements.
 */
package app.component

import app.core.ThreadExecutors
import app.core.Tracker
import app.core.state.StateListener
import app.core2.EventBus
import app.core2.TimeFormatter
import app.core2.WolaPermissions
import app.geocode.GeocodeCallback
import app.geocode.Geocoder2
import app.geocode.UserListProvider
import service.ChatService
import service.DeviceStatusService
import service.LiveRelationshipService
import service.MsisdnService
import service.RelationshipService
import service.SafeZoneService
import service.UserService
import app.usecase.CallbackUseCase
import app.usecase.CheckIfIsLoggedUseCase
import app.usecase.ClearPeoplePendingBadgeUseCase
import app.usecase.ConfirmTimeRequestUseCase
import app.usecase.CreateRelationshipUseCase
import app.usecase.CreateWolaUseCase
import app.externalevents.ExternalEventsHub
import app.usecase.GetAddressFromLocationUseCase2
import app.usecase.GetAllRemoteLiveRelationshipsUseCase
import app.usecase.GetAllRemoteRelationshipsUseCase
import app.usecase.GetLocalRelationshipUseCase
import app.usecase.GetMyLiveUseCase
import app.usecase.GetMyLocalLiveUseCase
import app.usecase.GetMyLocalUserUseCase
import app.usecase.GetRelationshipLocalOrRemoteUseCase
import app.usecase.GetRemoteRelationshipUseCase
import app.usecase.ListenRealtimeUserInfoUseCase
import app.usecase.LogoutUseCase
import app.usecase.PublishRealtimeInfoUseCase
import app.usecase.SendChatMessageUseCase
import app.usecase.ShowOrRemoveMyLiveNotificationUseCase
import app.usecase.SyncAgendaContactsUseCase
import app.usecase.UpdateMyLocalUserUseCase
import app.usecase.UpdateMyPresenceUseCase
import app.usecase.UpdateRelationshipUseCase
import app.usecase.UpdateSafeZoneUseCase
import app.usecase.UseCase

/**
 * Subclasses provide every service and the logout hook. The factories read those properties at
 * call time, so the properties must return usable values before any factory is called.
 */
abstract class AppComponent {

    // Shared instances, created on first use
    var publishRealtimeInfoUseCaseInstance: PublishRealtimeInfoUseCase? = null
    /**
     * Like the field above, this stays null until the matching factory first runs. Setting it back
     * to null makes the next call build and wire a fresh instance.
     */
    var listenRealtimeUserInfoUseCaseInstance: ListenRealtimeUserInfoUseCase? = null
    var updateMyPresenceUseCaseInstance: UpdateMyPresenceUseCase? = null

    abstract val stateListener: StateListener
    abstract val relationshipService: RelationshipService
    abstract val safeZoneService: SafeZoneService
    abstract val tracker: Tracker
    abstract val userService: UserService
    abstract val msisdnService: MsisdnService
    abstract val permissions: WolaPermissions
    abstract val appExecutor: ThreadExecutors
    abstract val chatService: ChatService
    abstract val geocodeCallback: GeocodeCallback
    abstract val eventBus: EventBus
    abstract val deviceStatusService: DeviceStatusService
    abstract val timeFormatter: TimeFormatter
    abstract val externalEventsHub: ExternalEventsHub
    abstract val geocoder: Geocoder2
    abstract val liveRelationshipService: LiveRelationshipService
    abstract val userListProvider: UserListProvider

    /** Invoked through the callback handed to [LogoutUseCase]. */
    abstract fun onLoggedOut()

    /**
     * Once the instance exists, this returns it from the field. It keeps the services, executor
     * and tracker it captured on first creation, even if these properties later return other
     * objects.
     */
    fun publishRealtimeInfoUseCase(): PublishRealtimeInfoUseCase {
        if (publishRealtimeInfoUseCaseInstance == null) {
            val useCase = PublishRealtimeInfoUseCase(userService, deviceStatusService, liveRelationshipService, tracker)
            // The use case is wired before it is stored, so the cached field never holds an
            // unwired use case.
            useCase.wireTask()
            publishRealtimeInfoUseCaseInstance = useCase
        }
        return publishRealtimeInfoUseCaseInstance!!
    }

    /**
     * This returns a new instance per call. It is the only factory here that sets isRepeatable, to
     * false, after wiring.
     */
    fun sendChatMessageUseCase(): SendChatMessageUseCase {
        val useCase = SendChatMessageUseCase(chatService, userService, tracker)
        useCase.wireModel()
        useCase.isRepeatable = false
        return useCase
    }

    /**
     * wireModel returns its receiver via apply, so this expression yields the constructed use case
     * already wired.
     */
    fun showOrRemoveMyLiveNotificationUseCase(): ShowOrRemoveMyLiveNotificationUseCase =
        ShowOrRemoveMyLiveNotificationUseCase(userService, stateListener).wireModel()

    fun syncAgendaContactsUseCase(): SyncAgendaContactsUseCase =
        SyncAgendaContactsUseCase(userListProvider, userService).wireModel()

    fun updateMyLocalUserUseCase(): UpdateMyLocalUserUseCase =
        UpdateMyLocalUserUseCase(userService).wireModel()

    /**
     * This is cached the same way as publishRealtimeInfoUseCase but wired with wireModel. The
     * result is identical, since both helpers copy the same two properties.
     */
    fun updateMyPresenceUseCase(): UpdateMyPresenceUseCase {
        if (updateMyPresenceUseCaseInstance == null) {
            val useCase = UpdateMyPresenceUseCase(userService)
            useCase.wireModel()
            updateMyPresenceUseCaseInstance = useCase
        }
        return updateMyPresenceUseCaseInstance!!
    }

    fun updateRelationshipUseCase(): UpdateRelationshipUseCase =
        UpdateRelationshipUseCase(relationshipService).wireTask()

    fun updateSafeZoneUseCase(): UpdateSafeZoneUseCase =
        UpdateSafeZoneUseCase(externalEventsHub, relationshipService, safeZoneService).wireTask()

    /**
     * Copies this component's executor and tracker onto the use case after construction, as
     * wireModel does. Call one of them before running the use case.
     */
    fun <U : UseCase<*, *>> U.wireTask(): U = apply {
        // Inside apply, the bare names resolve to the use case's own properties. The qualified
        // this is needed to read the component's executor and tracker.
        appExecutor = this@AppComponent.appExecutor
        tracker = this@AppComponent.tracker
    }

    /**
     * This has the same body as wireTask, so choosing one or the other changes nothing in the
     * result.
     */
    fun <U : UseCase<*, *>> U.wireModel(): U = apply {
        appExecutor = this@AppComponent.appExecutor
        tracker = this@AppComponent.tracker
    }

    /** The same wiring, called as a plain function, as code outside the component does. */
    @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("wireTaskOf")
    fun <U : UseCase<*, *>> wireTask(useCase: U): U = useCase.wireTask()

    @Suppress("INAPPLICABLE_JVM_NAME") @JvmName("wireModelOf")
    fun <U : UseCase<*, *>> wireModel(useCase: U): U = useCase.wireModel()

    fun checkIfIsLoggedUseCase(): CheckIfIsLoggedUseCase =
        CheckIfIsLoggedUseCase(userService).wireModel()

    fun clearPeoplePendingBadgeUseCase(): ClearPeoplePendingBadgeUseCase =
        ClearPeoplePendingBadgeUseCase(userService).wireModel()

    fun confirmTimeRequestUseCase(): ConfirmTimeRequestUseCase =
        ConfirmTimeRequestUseCase(relationshipService, msisdnService, timeFormatter).wireTask()

    fun createRelationshipUseCase(): CreateRelationshipUseCase =
        CreateRelationshipUseCase(relationshipService, userService, msisdnService).wireTask()

    fun createWolaUseCase(): CreateWolaUseCase =
        CreateWolaUseCase(msisdnService, relationshipService, timeFormatter).wireTask()

    fun getAddressFromLocationUseCase2(): GetAddressFromLocationUseCase2 =
        GetAddressFromLocationUseCase2(geocoder).wireTask()

    fun getAllRemoteLiveRelationshipsUseCase(): GetAllRemoteLiveRelationshipsUseCase =
        GetAllRemoteLiveRelationshipsUseCase(liveRelationshipService).wireTask()

    fun getAllRemoteRelationshipsUseCase(): GetAllRemoteRelationshipsUseCase =
        GetAllRemoteRelationshipsUseCase(relationshipService, userService).wireTask()

    fun getLocalRelationshipUseCase(): GetLocalRelationshipUseCase =
        GetLocalRelationshipUseCase(relationshipService).wireModel()

    fun getMyLiveUseCase(): GetMyLiveUseCase =
        GetMyLiveUseCase(liveRelationshipService, userService).wireTask()

    fun getMyLocalLiveUseCase(): GetMyLocalLiveUseCase =
        GetMyLocalLiveUseCase(userService).wireTask()

    fun getMyLocalUserUseCase(): GetMyLocalUserUseCase =
        GetMyLocalUserUseCase(userService).wireModel()

    fun getRelationshipLocalOrRemoteUseCase(): GetRelationshipLocalOrRemoteUseCase =
        GetRelationshipLocalOrRemoteUseCase(relationshipService, userService).wireTask()

    fun getRemoteRelationshipUseCase(): GetRemoteRelationshipUseCase =
        GetRemoteRelationshipUseCase(relationshipService, userService).wireTask()

    /**
     * This is built once with userService and cached. Later calls return that same object rather
     * than constructing a new one.
     */
    fun listenRealtimeUserInfoUseCase(): ListenRealtimeUserInfoUseCase {
        if (listenRealtimeUserInfoUseCaseInstance == null) {
            val useCase = ListenRealtimeUserInfoUseCase(userService)
            useCase.wireModel()
            listenRealtimeUserInfoUseCaseInstance = useCase
        }
        return listenRealtimeUserInfoUseCaseInstance!!
    }

    /**
     * The trailing lambda calls onLoggedOut on this component, so the subclass's override runs
     * whenever LogoutUseCase invokes its callback. A new LogoutUseCase is built per call.
     */
    fun logoutUseCase(): LogoutUseCase =
        LogoutUseCase(
            eventBus,
            userService,
            geocodeCallback,
            stateListener,
            liveRelationshipService,
            externalEventsHub
        ) { onLoggedOut() }.wireTask()

}
