/*
 * Builds and hands out the app's shared services as one singleton object: network clients,
 * repositories over the Room database's DAOs, managers, use cases and presenters. Instances live
 * in one of three ways: lazy delegates built once, nullable fields filled on first read, and plain
 * getters that construct a new object on every read. Data flows from one OkHttpClient into the
 * GraphQL and API clients, then into repositories that also take DAOs and the event bus, then into
 * use cases passed through wireModel or wireTask, and finally into presenters. Calling start() or
 * logging out clears only the two server clients, so they are rebuilt on their next read.
 */
package app.analytics

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import app.alerts.AlertControllerImpl
import app.alerts.AppInfoController
import app.alerts.ChatController
import app.alerts.DeviceInfoProvider
import app.alerts.LiveRepository
import app.alerts.LocationAccessRepository
import app.alerts.ProfileRepository
import app.alerts.RelationshipRepository
import app.alerts.SafeZoneRepositoryImpl
import app.alerts.SearchHistoryRepository
import service.SearchHistoryService
import app.alerts.UserController2
import app.alerts.WolaRepository
import app.billing.BillingManagerImpl
import app.billing.GeofenceManagerImpl
import app.billing.PremiumManager
import app.chat.adapter.AvatarRenderer
import app.chat.adapter.MarkerIconRenderer
import app.chat.push.SharingLocationNotifier
import app.component.AppComponent
import app.contacts.LocalAgendaProvider
import app.core.ThreadExecutors
import app.core.Tracker
import app.core.state.StateListener
import app.core2.CountryResolver
import app.core2.TimeFormatter
import app.core2.UserState
import app.core2.EventBus
import app.externalevents.InAppNotificationsHandler
import app.core2.LimitChecker
import app.core2.WolaPermissions
import app.db.migration.AppPreferences
import app.db.migration.FirebaseListenerHelper
import app.data.support.NetworkHelper
import app.core2.Task
import com.prinora.domain.DeviceIdWasDisabledEvent
import app.externalevents.AppVersionHelper as AppUpdateHelper
import app.db.migration.AppVersionHelper
import app.externalevents.BitmapHelper
import app.core2.CacheHolder
import app.externalevents.DateTimeFormatter
import app.externalevents.EventHelperImpl
import app.externalevents.ExternalEventsHub
import app.externalevents.PermissionHelper
import app.externalevents.PhoneNumberHelper
import app.externalevents.ProfileAvatarHelper
import app.externalevents.ShareHelper
import app.externalevents.WolaHelper
import app.geocode.GeocodeCallback
import app.geocode.Geocoder2
import app.geocode.UserListProvider
import app.graphql.ApiClient
import app.graphql.GraphQlNetworkClient
import app.location.GeocoderProviderImpl
import app.location.cache.LocationCache
import app.mapper.AlertMapper
import app.mapper.ChatMessageMapper
import app.mapper.LatestSearchMapper
import app.mapper.LiveRelationshipPartialMapper
import app.mapper.MeetingPointMapper
import app.mapper.PendingTimeRequestMapper
import app.mapper.RealtimeInfoMapper
import app.mapper.RelationshipPartialMapper
import app.mapper.UnreadChatCountMapper
import app.mapper.UserMapper
import app.mapper.WolaMapper
import app.mapper.WolaMemberMapper
import app.nav.state.SplashViewContract
import app.navigation.view.PhoneView
import app.presenter.SplashPresenter
import service.AppDataService
import app.usecase.CheckAppUpdateUseCase
import app.usecase.CreateAlertForUnreadMessagesUseCase
import app.usecase.GetCountriesUseCase
import app.usecase.GetLocalRelationshipUseCase
import app.usecase.GetServerAppVersionUseCase
import app.usecase.IncreaseSplashCounterUseCase
import app.delegation.user.DelegatedUserStore
import app.livedata.SafeZonesRepository
import service.AlertService
import app.usecase.ClearPeoplePendingBadgeUseCase
import app.usecase.UseCase
import app.usecase.GetDistanceToMeetingPointDrivingUseCase
import app.usecase.GetDistanceToMeetingPointWalkingUseCase
import app.usecase.ChangeUsernameUseCase
import app.presenter.ChangeUsernamePresenter
import app.nav.state.ChangeUsernameView
import app.navigation.view.MeetingMapView
import app.usecase.GetRemoteRelationshipUseCase
import app.usecase.CreateRelationshipUseCase
import app.usecase.SendPushTokenUseCase
import app.usecase.SendChatMessageUseCase
import app.alerts.PlaceRepository
import service.PlaceService
import app.usecase.GetMyLocalUserUseCase
import app.usecase.UpdateMyLocalUserUseCase
import app.usecase.UpdateRelationshipUseCase
import app.usecase.GetRelationshipLocalOrRemoteUseCase
import service.ChatService
import service.DeviceStatusService
import service.LiveRelationshipService
import app.service.LocationAccess
import service.MsisdnService
import app.service.ProfileService
import service.RelationshipService
import service.SafeZoneService
import service.UserService
import app.usecase.CheckIfIsLoggedUseCase
import app.usecase.CheckRecentlyAccessedFamiUseCase
import app.usecase.GetLocalMultiPremiumStateUseCase
import app.usecase.UpdateSafeZoneLocalStateUseCase
import app.usecase.GetLocalGroupRelationshipCountUseCase
import app.usecase.GetLocalSafeZonesCountByOwnershipUseCase
import app.usecase.GetLocalSafeZonesNotificationSettingsCountUseCase
import app.usecase.GetLocalSafeZonesWithStateUseCase
import app.usecase.GetRemoteMultiPremiumStateUseCase
import app.usecase.RefreshAcknowledgedPurchasesUseCase
import app.usecase.SetLocalMultiPremiumStateUseCase
import app.usecase.ValidatePurchasePairUseCase
import com.google.android.gms.location.LocationServices
import com.prinora.data.helper.WolaMapsRoomDatabase
import com.prinora.maps.WolaMapsApplication
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import okhttp3.OkHttpClient

/**
 * A Kotlin object, so every caller shares this one container and its cached fields for the life of
 * the process; it fills in the services that AppComponent declares and adds its own.
 */
object DependencyContainer : AppComponent() {

    /**
     * Backing field for userListProvider. Unlike the two client fields below, start() never clears
     * it, so it keeps its first LocalAgendaProvider across logouts.
     */
    private var resolverInstance: UserListProvider? = null
    /**
     * Cleared by start(), so the next read of graphQlClient builds a new client. Repositories
     * built earlier still hold the client they were given.
     */
    private var graphQlNetworkClient: GraphQlNetworkClient? = null
    private var userRepositoryImpl: ApiClient? = null
    /**
     * Filled on the first read of httpClient and never cleared, so clients rebuilt after start()
     * get this same OkHttpClient.
     */
    private var httpClient2: OkHttpClient? = null
    private var locationCache: LocationCache? = null
    /**
     * Read and written only inside the synchronized block in appExecutor.
     */
    private var executor: ThreadExecutors? = null

    /**
     * Kotlin's lazy locks by default, so one EventHelperImpl is built even if threads race on the
     * first read. eventBus returns it, which makes it the single bus that every repository and
     * manager here registers with.
     */
    private val localStoreLazy = lazy { EventHelperImpl(tracker, appExecutor) }
    private val chatMapperLazy = lazy { InAppNotificationsHandler() }
    /**
     * Exposed as locationClient (typed UserState) and appSettings(). Every repository, client and
     * use case here that takes locationClient gets this one AppPreferences.
     */
    private val locationClientLazy = lazy { AppPreferences(WolaMapsApplication.instance) }
    private val clockLazy = lazy { CacheHolder() }

    /**
     * Shared by safeZonesProvider and the geofence manager, so both see the same safe-zone state.
     * The use case inside gets a fresh SafeZoneRepositoryImpl from safeZoneService.
     */
    private val relationshipLazy = lazy {
        SafeZonesRepository(
            appExecutor,
            eventBus,
            tracker,
            GetLocalSafeZonesWithStateUseCase(safeZoneService).wireTask()
        )
    }

    /**
     * Reading clusterStore here builds the LocationCache on first use, and that build in turn
     * reads locationHelper and locationAccess.
     */
    private val mapStateLazy = lazy {
        GeofenceManagerImpl(
            tracker,
            eventBus,
            clusterStore,
            appExecutor,
            relationshipLazy.value,
            checkIfIsLoggedUseCase(),
            UpdateSafeZoneLocalStateUseCase(safeZoneService).wireModel()
        )
    }

    /**
     * Passing premiumManager forces syncQueueLazy to build first, so billing works on the same
     * PremiumManager instance as settings and premiumStateProvider.
     */
    private val clusterStoreLazy = lazy {
        BillingManagerImpl(
            tracker,
            eventBus,
            checkIfIsLoggedUseCase(),
            RefreshAcknowledgedPurchasesUseCase(userService).wireModel(),
            ValidatePurchasePairUseCase(eventBus, userService).wireModel(),
            premiumManager
        )
    }

    /**
     * Built once, so premiumStateProvider, settings and the billing manager all receive this same
     * PremiumManager.
     */
    private val syncQueueLazy = lazy {
        // The remote-state use case reads through a fresh UserController2. The two local-state use
        // cases read and write through the shared AppPreferences from locationClient.
        PremiumManager(
            tracker,
            eventBus,
            checkIfIsLoggedUseCase(),
            GetRemoteMultiPremiumStateUseCase(userService).wireModel(),
            GetLocalMultiPremiumStateUseCase(locationClient).wireTask(),
            SetLocalMultiPremiumStateUseCase(locationClient).wireTask()
        )
    }

    /**
     * Each of these getters builds a new object on every read, so two reads give two separate
     * repositories. Only eventBus, locationClient, premiumStateProvider and safeZonesProvider
     * hand back shared lazy instances.
     */
    override val stateListener: StateListener get() = SharingLocationNotifier(WolaMapsApplication.instance.applicationContext)
    /**
     * The clients and the database come from their own getters, and graphQlClient and
     * userRepository are cached. A second read of relationshipService therefore builds a new
     * repository over the same clients.
     */
    override val relationshipService: RelationshipService get() = RelationshipRepository(tracker, graphQlClient, userRepository, timeFormatter, eventBus, database.bookmarkDao, database.favoriteDao)
    override val safeZoneService: SafeZoneService get() = SafeZoneRepositoryImpl(graphQlClient, database.addressDao)
    override val tracker: Tracker get() = AnalyticsTrackerImpl.getInstance()
    /**
     * Every read also calls createListenerHelper(), so each UserController2 gets its own
     * FirebaseListenerHelper.
     */
    override val userService: UserService get() = UserController2(userRepository, locationClient, timeFormatter, graphQlClient, database.contactDao, database.offlineDao, database.settingsDao, tracker, appExecutor, database.layerDao, createListenerHelper())
    override val msisdnService: MsisdnService get() = WolaRepository(graphQlClient, timeFormatter, database.wolaDao, WolaMapsApplication.instance.applicationContext, tracker)
    /**
     * The cast holds because userService always returns a UserController2 here. myUser is read
     * from a controller built for this call alone, not one shared with other callers.
     */
    override val permissions: WolaPermissions get() = WolaHelper(timeFormatter, (userService as UserController2).getMyUser())
    override val chatService: ChatService get() = ChatController(locationClient, database.chatMessageDao, appExecutor, tracker, createListenerHelper())
    override val timeFormatter: TimeFormatter get() = DateTimeFormatter(WolaMapsApplication.instance)
    /**
     * Unlike the getters around it, this returns the lazy instance, so all reads give the same
     * bus.
     */
    override val eventBus: EventBus get() = localStoreLazy.value
    override val geocoder: Geocoder2 get() = GeocoderProviderImpl(WolaMapsApplication.instance, tracker)
    override val liveRelationshipService: LiveRelationshipService get() = LiveRepository(graphQlClient, appExecutor, WolaMapsApplication.instance.applicationContext, database.liveRelationshipDao, tracker, createListenerHelper())
    /**
     * A new LocationAccessRepository on every read. clusterStore keeps whichever one existed when
     * the LocationCache was first built.
     */
    val locationAccess: LocationAccess get() = LocationAccessRepository(WolaMapsApplication.instance.applicationContext, locationClient)
    val locationClient: UserState get() = locationClientLazy.value
    val chatMapper: InAppNotificationsHandler get() = chatMapperLazy.value
    val countryResolver: CountryResolver get() = PhoneNumberHelper(WolaMapsApplication.instance, locationClient, tracker, appExecutor)
    /**
     * premiumManager is returned here under its DelegatedUserStore type, so this is the same lazy
     * PremiumManager and not a new store.
     */
    val premiumStateProvider: DelegatedUserStore get() = premiumManager
    val safeZonesProvider: SafeZonesRepository get() = relationshipLazy.value

    override val externalEventsHub: ExternalEventsHub
        get() {
            // The hub lives in ExternalEventsHub.instance and not in this object, so code that
            // reads that field directly sees the same hub once this getter has run.
            if (ExternalEventsHub.instance == null) {
                ExternalEventsHub.instance = ExternalEventsHub()
            }
            return ExternalEventsHub.instance!!
        }

    override val userListProvider: UserListProvider
        get() {
            // Built on first read and then reused. It captures the countryResolver built at that
            // moment, which is a fresh PhoneNumberHelper.
            if (resolverInstance == null) {
                resolverInstance = LocalAgendaProvider(
                    WolaMapsApplication.instance.applicationContext,
                    locationClient,
                    countryResolver,
                    tracker
                )
            }
            return resolverInstance!!
        }

    val httpClient: OkHttpClient
        get() {
            // The builder is used with no settings changed, so the client has OkHttp's default
            // timeouts and no interceptors. graphQlClient and userRepository both share it.
            if (httpClient2 == null) {
                val builder = OkHttpClient.Builder()
                httpClient2 = builder.build()
            }
            return httpClient2 as OkHttpClient
        }

    /** Run by the GraphQL client when the server answers that this device is disabled. */
    val deviceDisabledTask = object : Task {
        // The event is registered under its class's simple name, so whatever looks the event up on
        // the bus must use that same string key.
        override fun execute() = eventBus.register(DeviceIdWasDisabledEvent::class.java.simpleName, DeviceIdWasDisabledEvent())
    }

    val graphQlClient: GraphQlNetworkClient
        get() {
            // Built on the first read after startup or after start(). Each build gets a new
            // AppVersionHelper and NetworkHelper, but the same httpClient, locationClient and
            // deviceDisabledTask.
            if (graphQlNetworkClient == null) {
                graphQlNetworkClient = GraphQlNetworkClient(
                    httpClient,
                    locationClient,
                    AppVersionHelper(WolaMapsApplication.instance, tracker),
                    NetworkHelper(WolaMapsApplication.instance),
                    tracker,
                    deviceDisabledTask
                )
            }
            return graphQlNetworkClient as GraphQlNetworkClient
        }

    val userRepository: ApiClient
        get() {
            // Follows the same rebuild rule as graphQlClient and takes the same arguments, minus
            // the device-disabled task.
            if (userRepositoryImpl == null) {
                userRepositoryImpl = ApiClient(
                    httpClient,
                    locationClient,
                    AppVersionHelper(WolaMapsApplication.instance, tracker),
                    NetworkHelper(WolaMapsApplication.instance),
                    tracker
                )
            }
            return userRepositoryImpl!!
        }

    override val appExecutor: ThreadExecutors
        get() {
            // Locks the object itself, so two threads reading this at the same time cannot each
            // create a thread pool. It is the only getter here that locks.
            synchronized(this) {
                if (executor == null) {
                    // A cached pool starts threads as tasks need them and reuses idle ones, so
                    // background work has no fixed thread limit.
                    val executorService = Executors.newCachedThreadPool()
                    val mainHandler = Handler(Looper.getMainLooper())
                    // The second executor posts each Runnable to a Handler on the main looper.
                    // Work handed to it always runs later on the main thread, even when it is
                    // called from the main thread.
                    executor = ThreadExecutors(executorService, Executor { mainHandler.post(it) })
                }
                return executor!!
            }
        }

    val clusterStore: LocationCache
        get() {
            // Built once and never cleared, so the fused location client, permission helper and
            // location access captured here stay for the life of the process.
            if (locationCache == null) {
                locationCache = LocationCache(
                    tracker,
                    WolaMapsApplication.instance.applicationContext,
                    LocationServices.getFusedLocationProviderClient(WolaMapsApplication.instance),
                    locationHelper,
                    locationAccess
                )
            }
            return locationCache!!
        }

    /**
     * getDatabase is called on every read with a new set of mappers. The container itself is
     * passed as the last argument.
     */
    val database: WolaMapsRoomDatabase
        get() = WolaMapsRoomDatabase.getDatabase(
            WolaMapsApplication.instance,
            UserMapper(),
            RealtimeInfoMapper(),
            RelationshipPartialMapper(MeetingPointMapper()),
            WolaMapper(PendingTimeRequestMapper()),
            WolaMemberMapper(),
            ChatMessageMapper(),
            UnreadChatCountMapper(),
            AlertMapper(),
            LiveRelationshipPartialMapper(),
            LatestSearchMapper(),
            this
        )

    /**
     * A new LimitChecker and new use cases are built on every read. The relationshipService, safeZoneService and
     * userService arguments are also fresh repositories for each call.
     */
    val settings: LimitChecker
        get() = LimitChecker(
            true,
            premiumManager,
            GetLocalGroupRelationshipCountUseCase(relationshipService, userService).also { wireTask(it) },
            GetLocalSafeZonesCountByOwnershipUseCase(safeZoneService, userService).also { wireTask(it) },
            GetLocalSafeZonesNotificationSettingsCountUseCase(safeZoneService).also { wireTask(it) },
            CheckRecentlyAccessedFamiUseCase(userService, relationshipService, premiumStateProvider).also { wireModel(it) }
        )

    /**
     * A new PermissionHelper on every read. Its use that lasts is the one captured by the
     * LocationCache in clusterStore.
     */
    val locationHelper: PermissionHelper get() = PermissionHelper(WolaMapsApplication.instance, tracker, locationClient)
    val billingManager: BillingManagerImpl get() = clusterStoreLazy.value
    val geofenceManager: GeofenceManagerImpl get() = mapStateLazy.value
    val cacheHolder: CacheHolder get() = clockLazy.value
    /**
     * Used as the backing value for premiumStateProvider, settings and the billing manager.
     */
    val premiumManager: PremiumManager get() = syncQueueLazy.value

    /** Logging out drops the cached clients, as [start] does. */
    override fun onLoggedOut() = start()

    // Drops the cached clients so they are rebuilt on next access.
    fun start() {
        // Only these two fields are reset. The executor, LocationCache, OkHttpClient, user list
        // provider and every lazy delegate keep their instances after logout.
        graphQlNetworkClient = null
        userRepositoryImpl = null
    }

    /**
     * A new AlertControllerImpl on each call. alertService and the splash presenter both go
     * through here, so each gets its own.
     */
    fun createSessionStore(): AlertService = AlertControllerImpl(tracker, database.alertDao, locationClient, userService, relationshipService, appExecutor, createListenerHelper())

    /**
     * sessionHelper() builds a new AppUpdateHelper for each profile repository.
     */
    fun createProfileService(): ProfileService = ProfileRepository(
        graphQlClient,
        locationClient,
        timeFormatter,
        sessionHelper(),
        WolaMapsApplication.instance.applicationContext,
        tracker,
        userRepository
    )

    /**
     * Many of the members from here down are plain aliases. Each one returns exactly what the
     * getter it reads returns, so an alias of a per-read getter also builds a new object on each
     * call.
     */
    val environment: UserService get() = userService
    val alertService: AlertService get() = createSessionStore()
    fun metrics(): LiveRelationshipService = liveRelationshipService
    fun threadExecutors(): ThreadExecutors = appExecutor
    /**
     * The JvmName keeps this function from sharing the JVM signature getTracker() with the tracker
     * property's getter. The other *Of names below exist for the same reason.
     */
    @JvmName("trackerOf") fun getTracker(): Tracker = tracker
    fun provideTracker(): Tracker = tracker
    @JvmName("eventBusOf") fun getEventBus(): EventBus = eventBus
    fun provideTimeFormatter(): TimeFormatter = timeFormatter

    val store: RelationshipService get() = relationshipService
    fun store(): RelationshipService = relationshipService
    fun environment(): UserService = userService
    fun storage(): ChatService = chatService
    fun tracker(): Tracker = tracker
    fun appExecutor(): ThreadExecutors = appExecutor
    fun deviceRepository(): DeviceStatusService = deviceStatusService
    fun connectionRepository(): LiveRelationshipService = liveRelationshipService
    fun liveRelationshipService(): LiveRelationshipService = liveRelationshipService
    /**
     * All seven register/wire/bind variants forward to wireModel with the same argument and differ
     * only by name.
     */
    fun <U : UseCase<*, *>> registerUseCase(useCase: U): U = wireModel(useCase)
    fun <U : UseCase<*, *>> registerLocalUseCase(useCase: U): U = wireModel(useCase)
    fun <U : UseCase<*, *>> registerUpgradeUseCase(useCase: U): U = wireModel(useCase)
    fun <U : UseCase<*, *>> attachUseCase(useCase: U): U = wireModel(useCase)
    fun <U : UseCase<*, *>> wireUseCase(useCase: U): U = wireModel(useCase)
    fun <U : UseCase<*, *>> bindUseCase(useCase: U): U = wireModel(useCase)
    fun <U : UseCase<*, *>> registerVerificationUseCase(useCase: U): U = wireModel(useCase)
    fun localStore(): EventBus = eventBus
    fun userRepository(): UserService = userService
    fun sessionStore(): TimeFormatter = timeFormatter
    fun sessionUseCase(): ExternalEventsHub = externalEventsHub
    fun createSyncAgendaContactsUseCase() = syncAgendaContactsUseCase()
    fun timeFormatter(): TimeFormatter = timeFormatter
    fun cacheWriter(): ClearPeoplePendingBadgeUseCase = clearPeoplePendingBadgeUseCase()

    val localUserUseCase: GetMyLocalUserUseCase get() = getMyLocalUserUseCase()
    fun localUserUseCase(): GetMyLocalUserUseCase = getMyLocalUserUseCase()
    fun schemaValidator(): GetMyLocalUserUseCase = getMyLocalUserUseCase()
    fun modelFactory(): UpdateMyLocalUserUseCase = updateMyLocalUserUseCase()
    fun createUpdateRelationshipUseCase(): UpdateRelationshipUseCase = updateRelationshipUseCase()
    fun getRelationshipUseCase(): GetRelationshipLocalOrRemoteUseCase = getRelationshipLocalOrRemoteUseCase()

    val limitChecker: LimitChecker get() = settings
    /**
     * Renamed so that this property's getter does not take the JVM name
     * getRemoteRelationshipUseCase, which the function called on the next line already uses.
     */
    @get:JvmName("remoteRelationshipUseCaseOf")
    val remoteRelationshipUseCase: GetRemoteRelationshipUseCase get() = getRemoteRelationshipUseCase()
    val deleteAlertHelper: CreateRelationshipUseCase get() = createRelationshipUseCase()
    fun chatController(): ChatService = chatService
    /**
     * Built and wired anew on every call, with a fresh UserController2 inside.
     */
    fun sendPushToken(): SendPushTokenUseCase = SendPushTokenUseCase(userService).wireModel()
    fun taskRunner(): SendChatMessageUseCase = sendChatMessageUseCase()
    fun validator(): TimeFormatter = timeFormatter
    fun createTimeFormatter(): TimeFormatter = timeFormatter
    @JvmName("timeFormatterOf") fun getTimeFormatter(): TimeFormatter = timeFormatter
    fun dispatcher(): EventBus = eventBus
    fun network(): MsisdnService = msisdnService
    /**
     * A new PlaceRepository on each call, built over the cached userRepository client and the
     * shared preferences.
     */
    fun createProfileSource(): PlaceService = PlaceRepository(userRepository, locationClient)
    @JvmName("clusterStoreOf") fun getClusterStore(): LocationCache = clusterStore
    fun retryPolicy(): GetLocalRelationshipUseCase = getLocalRelationshipUseCase()

    val updateUserUseCase: UpdateMyLocalUserUseCase get() = updateMyLocalUserUseCase()
    /**
     * Returns the lazy BillingManagerImpl, the same instance as billingManager() and the
     * billingManager property.
     */
    fun get(): BillingManagerImpl = billingManager
    fun billingManager(): BillingManagerImpl = billingManager
    fun createSyncManager(): LimitChecker = settings
    /**
     * The driving and walking use cases each get their own fresh RelationshipRepository.
     */
    fun provideGetDistanceDrivingUseCase() = GetDistanceToMeetingPointDrivingUseCase(relationshipService).wireModel()
    fun provideGetDistanceWalkingUseCase() = GetDistanceToMeetingPointWalkingUseCase(relationshipService).wireModel()
    /**
     * The use case is wired here, while getMyLocalUserUseCase() supplies the second one. The view
     * and navigator come from the caller and are passed on unchanged.
     */
    fun createChangeUsernamePresenter(view: ChangeUsernameView, navigator: MeetingMapView) =
        ChangeUsernamePresenter(view, navigator, ChangeUsernameUseCase(userService).wireModel(), getMyLocalUserUseCase())
    /**
     * Runs the block with this container as its receiver. For example, DependencyContainer {
     * tracker } returns the same value as reading DependencyContainer.tracker.
     */
    operator fun <T> invoke(block: DependencyContainer.() -> T): T = block()

    val component: DependencyContainer get() = this
    fun appSettings(): UserState = locationClient
    fun clock(): CacheHolder = cacheHolder

    /**
     * Each call builds a new repository over the searchDao of the database getter.
     */
    fun createSearchService(): SearchHistoryService = SearchHistoryRepository(database.searchDao)

    /**
     * A new DeviceInfoProvider on every read, built over the shared preferences.
     */
    override val deviceStatusService: DeviceStatusService get() = DeviceInfoProvider(WolaMapsApplication.instance.applicationContext, locationClient)

    /** What logging out cleans: the database. */
    override val geocodeCallback: GeocodeCallback get() {
        // The database is read once, so onComplete() acts on the instance captured when the
        // closer was made, not on whatever a later read of database returns.
        val roomDatabase = database
        // The callback holds a reference to one database object, and each call to onComplete
        // closes that same object.
        return object : GeocodeCallback {
            override fun onComplete() {
                roomDatabase.close()
            }
        }
    }

    /**
     * Builds the same kind of AppUpdateHelper with the same arguments as createAppVersionHelper().
     */
    fun sessionHelper(): AppUpdateHelper = AppUpdateHelper(WolaMapsApplication.instance, tracker, locationClient, timeFormatter)

    /**
     * Each caller gets its own FirebaseListenerHelper, so the repositories built in this container
     * never share one.
     */
    fun createListenerHelper(): FirebaseListenerHelper = FirebaseListenerHelper(tracker, eventBus)

    /**
     * Uses the application's baseContext rather than its applicationContext. Every call returns a
     * new BitmapHelper.
     */
    fun createBaseContextHelper(): BitmapHelper {
        return BitmapHelper(WolaMapsApplication.instance.baseContext)
    }

    /**
     * This builds two BitmapHelper objects: one passed here and one created inside
     * createSyncHelper.
     */
    fun createPhotoSaver(): MarkerIconRenderer {
        return MarkerIconRenderer(
            WolaMapsApplication.instance.applicationContext,
            createSyncHelper(),
            createBaseContextHelper()
        )
    }

    fun createSyncHelper(): AvatarRenderer {
        // Reading permissions here builds a UserController2 and reads myUser at the moment this
        // renderer is created.
        return AvatarRenderer(WolaMapsApplication.instance, createBaseContextHelper(), timeFormatter, permissions)
    }

    fun createNotifier(): ProfileAvatarHelper {
        // Gets its own BitmapHelper and shares the container's executor for background work.
        return ProfileAvatarHelper(WolaMapsApplication.instance.baseContext, appExecutor, createBaseContextHelper())
    }

    fun createPermissionHelper(): ShareHelper {
        // A new ShareHelper per call. The splash presenter gets one through this method.
        return ShareHelper(WolaMapsApplication.instance, tracker, locationClient)
    }

    fun createAppVersionHelper(): AppUpdateHelper =
        AppUpdateHelper(WolaMapsApplication.instance, tracker, locationClient, timeFormatter)

    /** The app's own data from the server: versions, countries, settings. */
    fun createPlacesStore(): AppDataService = AppInfoController(
        graphQlClient,
        locationClient,
        timeFormatter,
        AppVersionHelper(WolaMapsApplication.instance, tracker),
        WolaMapsApplication.instance.applicationContext,
        tracker,
        userRepository
    )

    fun createSplashPresenter(view: SplashViewContract, navigator: PhoneView): SplashPresenter {
        // Built once and passed to GetCountries, GetServerAppVersion and CheckAppUpdate, so those
        // three use cases share one AppInfoController.
        val appData = createPlacesStore()
        // The arguments are positional, so their order must match SplashPresenter's constructor.
        // The TelephonyManager cast depends on getSystemService returning that service for
        // TELEPHONY_SERVICE, and the unread-messages use case gets a new alert controller from
        // createSessionStore().
        return SplashPresenter(
            view,
            navigator,
            checkIfIsLoggedUseCase(),
            GetCountriesUseCase(appData).wireModel(),
            WolaMapsApplication.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager,
            syncAgendaContactsUseCase(),
            CreateAlertForUnreadMessagesUseCase(chatService, createSessionStore(), relationshipService, timeFormatter, locationClient).wireModel(),
            createPermissionHelper(),
            GetServerAppVersionUseCase(appData).wireModel(),
            createAppVersionHelper(),
            getMyLocalUserUseCase(),
            CheckAppUpdateUseCase(appData, locationClient).wireModel(),
            logoutUseCase(),
            showOrRemoveMyLiveNotificationUseCase(),
            IncreaseSplashCounterUseCase(locationClient).wireModel(),
            appExecutor
        )
    }
}
