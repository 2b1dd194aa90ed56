/*
 * Drives the home map. Start subscribes bus handlers and runs the version, push-token and
 * delegation checks, and onStart picks the tab from the arguments. onResume reloads when
 * needsRefresh is set, starts location updates and queues a permission check, and onPause stops
 * them again. State centres on selected, the shown relationship, and on pendingRelationshipId,
 * which drops late relationship loads. userMarkers holds one marker per user id, and
 * refreshMarkers shows or hides each marker for the selection. Camera helpers and limit checks
 * pass through to the map and navigator, and companion functions handle a failed load and
 * permission banners.
 */
package app.presenter

import android.Manifest
import android.app.Dialog
import android.os.Bundle
import java.io.Closeable
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.chat.adapter.MapMarkerHandler
import app.analytics.DependencyContainer
import app.core.ThreadExecutors
import app.core2.LimitChecker
import app.externalevents.AppVersionHelper
import app.externalevents.PermissionHelper
import app.image.loader.ResultCallback
import app.location.cache.LocationCache
import app.navigation.view.MeetingMapView
import app.power.BatteryOptimizationMonitor
import app.realtime.EventDispatcher
import app.ui.screens.PhotosView
import app.ui.screens.PhotosView.HomeTab
import app.usecase.CheckDidAskLocationPermissionCountUseCase
import app.usecase.DeletePendingDelegationMessageUseCase
import app.usecase.ExpireRelationshipWolaUseCase
import app.usecase.GetLocalGroupRelationshipsUseCase
import app.usecase.GetAddressFromLocationUseCase
import app.usecase.GetLocalHomeDataUseCase
import app.usecase.GetLocalUnreadMessageCountUseCase
import app.usecase.GetPendingDelegationMessagesUseCase
import app.usecase.GetRelationshipLocalOrRemoteUseCase
import app.usecase.GetServerAppVersionUseCase
import app.usecase.ListenRealtimeUserInfoUseCase
import app.usecase.PublishRealtimeInfoUseCase
import app.usecase.SendPushTokenUseCase
import app.usecase.SetDidAskLocationPermissionCountUseCase
import app.usecase.SetRecentlyAccessedFamiUseCase
import app.usecase.emptyRequestValues
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.firebase.iid.FirebaseInstanceId
import com.prinora.domain.AddedPendingDelegationMessage
import com.prinora.domain.DidDeleteLocalRelationship
import com.prinora.domain.DidRepeatFirebasePermissionErrorsEvent
import com.prinora.domain.MeetingPointUpdated
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.HomeData
import com.prinora.domain.entity.LimitResult
import com.prinora.domain.entity.MeetingPoint
import com.prinora.domain.entity.Place
import com.prinora.domain.entity.ShortMeetingPointLabel
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipPartial
import com.prinora.domain.entity.UserId
import com.prinora.fami.R
import com.prinora.maps.SwitchMapUserInteractionToChat

/**
 * The home map: one marker per person of the family at their position, my own marker, the
 * selected relationship's panel, and the checks the map makes on start (app version, push token,
 * location permission, pending delegations).
 */
class MapPresenter(
    view: PhotosView,
    navigator: MeetingMapView,
    private val locationCache: LocationCache,
    val permissionHelper: PermissionHelper,
    val appVersionHelper: AppVersionHelper,
    val mainThread: ThreadExecutors,
    getLocalHomeDataUseCase: GetLocalHomeDataUseCase,
    val realtimeProvider: ListenRealtimeUserInfoUseCase,
    val sendPushTokenUseCase: SendPushTokenUseCase,
    val getRelationshipUseCase: GetRelationshipLocalOrRemoteUseCase,
    val permissionUseCase: CheckDidAskLocationPermissionCountUseCase,
    val setDidAskLocationPermissionCountUseCase: SetDidAskLocationPermissionCountUseCase,
    val updateLocationUseCase: PublishRealtimeInfoUseCase,
    getServerAppVersionUseCase: GetServerAppVersionUseCase,
    val expireRelationshipWolaUseCase: ExpireRelationshipWolaUseCase,
    getLocalUnreadMessageCountUseCase: GetLocalUnreadMessageCountUseCase,
    private val limitChecker: LimitChecker,
    val getLocalGroupRelationshipsUseCase: GetLocalGroupRelationshipsUseCase,
    val setRecentlyAccessedFamiUseCase: SetRecentlyAccessedFamiUseCase,
    val pendingDelegationMessagesUseCase: GetPendingDelegationMessagesUseCase,
    val deletePendingDelegationMessageUseCase: DeletePendingDelegationMessageUseCase,
    val batteryOptimizationMonitor: BatteryOptimizationMonitor
) : BasePresenter<PhotosView, MeetingMapView>(view, navigator) {

    /**
     * These fields hold what bindUseCase returns, and the init block binds the same fields again
     * through the container.
     */
    private val getLocalHomeDataUseCase = bindUseCase(getLocalHomeDataUseCase)
    private val getServerAppVersionUseCase = bindUseCase(getServerAppVersionUseCase)
    private val getLocalUnreadMessageCountUseCase = bindUseCase(getLocalUnreadMessageCountUseCase)
    /**
     * Built here from the container's profile source rather than passed in; in this class it only
     * names meeting points.
     */
    private val placeLookup = GetAddressFromLocationUseCase(DependencyContainer.createProfileSource())
    /** Meeting points' place names, by place id: a relationship holds only the id. */
    private val placeNames = HashMap<String, ShortMeetingPointLabel>()

    // Results of the screen's own use cases wait for the screen to be resumed, and are dropped
    // once it is destroyed. The published location's use case is the container's shared one.
    init {
        // Each use case goes through the container's bindUseCase first, and its result is then
        // bound to this presenter.
        listOf(realtimeProvider, sendPushTokenUseCase, getRelationshipUseCase, permissionUseCase,
            setDidAskLocationPermissionCountUseCase, expireRelationshipWolaUseCase, getLocalGroupRelationshipsUseCase,
            setRecentlyAccessedFamiUseCase, pendingDelegationMessagesUseCase, deletePendingDelegationMessageUseCase,
            this.getLocalHomeDataUseCase, this.getServerAppVersionUseCase, this.getLocalUnreadMessageCountUseCase, placeLookup
        ).forEach { bindUseCase(DependencyContainer.bindUseCase(it)) }
    }

    /** Markers of the people on the map, by user id. */
    val userMarkers = HashMap<UserId, MapMarkerHandler>()
    /** Told by the markers of their events. */
    val markerRenderer: MapMarkerHandler.MarkerEventListener = MarkerEventHandler(this)
    /**
     * Another name for userMarkers; both reach the same map object.
     */
    val markers: HashMap<UserId, MapMarkerHandler>
        get() = userMarkers
    var meetingPointMarker: MapMarkerHandler? = null
    var myMarker: Marker? = null
    /**
     * Null until the map is ready, so refreshMarkers returns early and camera moves do nothing
     * before then.
     */
    var googleMap: GoogleMap? = null
    val map: GoogleMap?
        get() = googleMap
    /**
     * My last known position; centerMap does nothing while it is null.
     */
    var lastLocation: GeoPoint? = null
    val geoPoint: GeoPoint?
        get() = lastLocation

    var activeDialog: Dialog? = null
    var permissionDialog: Dialog? = null
    var wolaDialog: Dialog? = null
    var selectedMarkerId: String? = null
    /**
     * Both flags start on; refreshMarkers reads only meeting, and resetFilters turns both back on.
     */
    val mapFilter = MapFilter()

    /**
     * Backing field of selectedRelationship, relationship and selectedGroup; null means the home
     * tab with everyone shown.
     */
    private var selected: Relationship? = null
    /** The relationship shown on the user-interactions tab, null on the home tab. */
    val selectedRelationship: Relationship?
        get() = selected
    val relationship: Relationship?
        get() = selected
    val selectedGroup: RelationshipPartial?
        get() = selected
    /** The person the camera follows; a drag of the map stops following. */
    var followedTarget: UserId? = null
    /**
     * Same value as followedTarget; MapMarkerCallback compares incoming positions against it to
     * move the camera.
     */
    val selectedUserId: UserId?
        get() = followedTarget
    /**
     * The followed person's raw id string, or null when nobody is followed.
     */
    val currentUserId get() = selectedUserId?.value
    /**
     * The id last asked for; a relationship load whose id no longer matches it is ignored, so only
     * the latest request lands.
     */
    var pendingRelationshipId: String? = null
    var pendingMeetingPoint: MeetingPoint? = null
    /**
     * Location of the pending meeting point, or null while none is pending.
     */
    val directionsTarget: GeoPoint?
        get() = pendingMeetingPoint?.location

    /**
     * The JvmName keeps this getter from clashing with the inherited getAppContext() function on
     * the JVM.
     */
    @get:JvmName("appContextOf")
    val appContext get() = getAppContext()
    val activity: AppCompatActivity get() = hostActivity()
    val homeNavigator: MeetingMapView get() = navigator
    /** The map screen itself, as the relationship actions reach it. */
    val staticViewInterface: PhotosView get() = view
    /** Closes the map's screen. */
    val exitHandler: Closeable get() = Closeable { navigator.hideKeyboard() }
    val lifecycleQueue get() = activeQueue

    fun navigatorImpl() = getNavigator()

    fun getNavigatorImpl() = getNavigator()

    /**
     * Requires the view to be a Fragment; the cast throws otherwise.
     */
    fun getArguments(): Bundle? = (view as Fragment).arguments

    /**
     * Each subscription is keyed by the event class's simple name and registered with this
     * presenter as subscriber.
     */
    override fun start() {
        val bus = getEventBus()
        bus.subscribe(this, DidDeleteLocalRelationship::class.java.simpleName, DidDeleteRelationshipHandler(this))
        bus.subscribe(this, AddedPendingDelegationMessage::class.java.simpleName, PendingDelegationMessageHandler(this))
        bus.subscribe(this, DidRepeatFirebasePermissionErrorsEvent::class.java.simpleName, PermissionErrorHandler(this))
        bus.subscribe(this, SwitchMapUserInteractionToChat::class.java.simpleName, ChatSwitchHandler(this))
        bus.subscribe(this, MeetingPointUpdated::class.java.simpleName, MeetingPointUpdateHandler(this))
        getServerAppVersionUseCase.executeUseCase(emptyRequestValues, AppVersionCallback(this))
        // The push token comes from Firebase's instance id, and success and failure each have
        // their own listener.
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener(InstanceIdTokenListener(this))
            .addOnFailureListener(PushTokenFailureListener(this))
        // Called with null input; DelegationRequestHandler receives the pending delegation
        // messages.
        pendingDelegationMessagesUseCase(null, DelegationRequestHandler(this))
    }

    /**
     * onCreate simply runs start.
     */
    fun onCreate() = start()

    fun onStart() {
        val arguments = getArguments()
        // A missing tab argument falls back to home, and without a relationship_id updateView also
        // shows home.
        val tab = arguments?.getSerializable("map_view_type") as HomeTab? ?: HomeTab.HOME
        updateView(tab, arguments?.getString("relationship_id"), null)
    }

    fun onResume() {
        // The flag is cleared before the reload, so one request leads to one reload.
        if (needsRefresh) {
            needsRefresh = false
            reload()
        }
        // Location updates run only between resume and pause; onPause removes the MAP listener by
        // its event type.
        locationCache.start()
        locationCache.addListener(EventDispatcher.EventType.MAP, MyLocationUpdater(this))
        batteryOptimizationMonitor.start(appContext)
        // Queued rather than run, so the permission check waits for activeQueue to let actions
        // through.
        activeQueue.enqueue(PermissionCheckAction(this))
    }

    fun onPause() {
        locationCache.removeListener(EventDispatcher.EventType.MAP)
        batteryOptimizationMonitor.stop()
    }

    override fun onDestroy() {
        // Markers are removed, none kept, before the base class tears the presenter down.
        clearMarkers(null)
        super.onDestroy()
    }

    fun schedule(action: () -> Unit) = activeQueue.enqueue(action)

    /** Shows the home tab with everyone, or one relationship on the user-interactions tab. */
    fun updateView(viewType: HomeTab, relationshipId: String? = null, callback: ResultCallback<Unit>? = null) {
        // Home wins over an id: HOME with any id, or any tab with a null id, clears the selection
        // and reloads everyone. Here the callback succeeds as soon as the reload starts, not when
        // it ends.
        if (viewType == HomeTab.HOME || relationshipId == null) {
            selected = null
            pendingRelationshipId = null
            view.showLoading()
            reloadHome()
            callback?.onSuccess(Unit)
        } else {
            // On this path the callback answers only when the relationship load finishes.
            loadRelationship(relationshipId, callback)
        }
    }

    /**
     * Reloads what is shown now: the view's tab plus the selected id. With nothing selected this
     * falls back to home.
     */
    fun reload() = updateView(view.getTab(), selected?.id?.value, null)

    /** Shows the given relationship on the user-interactions tab, or everyone on the home tab. */
    fun reload(viewType: HomeTab, relationship: Relationship) {
        // Any tab other than USER_INTERACTIONS ignores the relationship and shows home.
        if (viewType == HomeTab.USER_INTERACTIONS) showRelationship(relationship) else updateView(HomeTab.HOME)
    }

    /** A relationship picked in the group switcher, shown on the given tab. */
    fun activeRelationshipHandler(viewType: HomeTab, relationship: Relationship) = reload(viewType, relationship)

    /** Set while the map is hidden behind another screen whose result changed what it shows. */
    var needsRefresh = false

    fun reloadMap() = reload()

    /** Reads the people to show from the local store and builds their markers. */
    fun reloadHome() {
        // Old markers go first, so the loaded data rebuilds them from scratch.
        clearMarkers(null)
        val callback = HomeDataLoadedCallback(this)
        // The use case answers untyped; this wrapper casts to List<HomeData> for
        // HomeDataLoadedCallback, and a wrong type throws inside onSuccess.
        getLocalHomeDataUseCase.executeUseCase(emptyRequestValues, object : ResultCallback<Any?> {
            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(response: Any?) = callback.onSuccess(response as List<HomeData>)

            override fun onError(exception: Throwable) = callback.onError(exception)
        })
    }

    /**
     * JvmOverloads lets Java callers use the defaults: the pending id and a null callback.
     */
    @JvmOverloads
    fun loadRelationship(relationshipId: String? = pendingRelationshipId, callback: ResultCallback<Unit>? = null) {
        // No id, including when none is pending, falls back to the home tab.
        if (relationshipId == null) {
            onRelationshipNotLoaded(this)
            return
        }
        // Recorded before the request so that its answer can be matched.
        pendingRelationshipId = relationshipId
        getRelationshipUseCase.getRelationship(relationshipId, object : ResultCallback<Relationship> {
            override fun onSuccess(response: Relationship) {
                // Example: load A, then B; when A answers late, pending is B, so A is dropped. The
                // error path uses the same guard.
                if (relationshipId != pendingRelationshipId) return
                // Marks the relationship as recently accessed, with no callback.
                setRecentlyAccessedFamiUseCase.executeUseCase(SetRecentlyAccessedFamiUseCase.RequestValues(response.id), null)
                showRelationship(response)
                callback?.onSuccess(Unit)
            }

            override fun onError(exception: Throwable) {
                if (relationshipId != pendingRelationshipId) return
                onRelationshipNotLoaded(this@MapPresenter)
                callback?.onError(exception)
            }
        })
    }

    /** Shows one relationship: its panel, and only its members' markers. */
    fun showRelationship(relationship: Relationship) {
        // On a first selection the old id is the new relationship's own id.
        val oldId = (selected ?: relationship).id.value
        selected = relationship
        pendingRelationshipId = relationship.id.value
        // An individual relationship with no active members shows as inactive; a group never does.
        val inactive = !relationship.isGroup() && relationship.activeMemberList().isEmpty()
        view.addRelationship(oldId, relationship, inactive)
        // The unread message count is shown through setPhotoCount.
        getLocalUnreadMessageCountUseCase.execute(GetLocalUnreadMessageCountUseCase.Params(relationship.id.value, null)) { count ->
            view.setPhotoCount(count.toInt())
        }
        refreshMarkers()
    }

    fun selectRelationship(relationship: Relationship?) {
        // Null clears only the selection and leaves pendingRelationshipId, so refreshMarkers then
        // shows every marker.
        if (relationship == null) {
            selected = null
            refreshMarkers()
        } else {
            showRelationship(relationship)
        }
    }

    /**
     * Sets the selection without touching the panel or the markers.
     */
    fun setSelectedRelationship(relationship: Relationship?) {
        selected = relationship
    }

    fun onRelationshipSelected(relationship: Relationship) = showRelationship(relationship)

    /**
     * Unlike showRelationship, this refreshes the detail panel and markers but leaves the unread
     * count and the pending id as they are.
     */
    fun onRelationshipUpdated(relationship: Relationship) {
        selected = relationship
        view.showRelationshipDetail(relationship)
        updateMapGroup(relationship)
    }

    /** Hands a changed group to the markers of its members. */
    fun updateMapGroup(relationship: Relationship) {
        // Members without a marker are skipped.
        relationship.mMemberList.forEach { member ->
            userMarkers[UserId(member.user.id)]?.updateRelationship(relationship)
        }
        refreshMarkers()
    }

    fun resetState() {
        hideGroupSwitcher()
        updateView(HomeTab.HOME)
    }

    fun clearState() {
        selected = null
        pendingRelationshipId = null
    }

    /**
     * Both filters go back on before the home view reloads.
     */
    fun resetFilters() {
        mapFilter.live = true
        mapFilter.meeting = true
        updateView(HomeTab.HOME)
    }

    fun removeRelationshipFromPanel() = navigateBack()

    /**
     * Clears the selection and shows loading, while pendingRelationshipId stays set.
     */
    fun navigateBack() {
        selected = null
        view.showLoading()
        refreshMarkers()
    }

    fun hideGroupSwitcher() = view.setDownloadEnabled(true) {}

    fun clearImagesBadge() {
        view.setPhotoCount(0)
    }

    /** Removes every marker from the map, except the one of the given user when it is given. */
    fun clearMarkers(keepUserId: String?) {
        // Example: with keepUserId "u1" and markers for u1 and u2, only u2 stops realtime updates
        // and leaves the map; null keeps none. The meeting point marker is removed in every case.
        userMarkers.entries.removeAll { (userId, marker) ->
            (userId.value != keepUserId).also { remove ->
                if (remove) {
                    marker.stopRealtimeUpdates()
                    marker.removeMapMarker()
                }
            }
        }
        meetingPointMarker?.removeMapMarker()
        meetingPointMarker = null
    }

    /**
     * Shows the markers of the selected relationship's members, or everyone's on the home tab,
     * and hides the others.
     */
    fun refreshMarkers() {
        // Markers created before the map exists receive it here, on the first refresh after it is
        // set.
        val map = googleMap ?: return
        val shown = selected
        userMarkers.values.forEach { marker ->
            marker.mapProvider = map
            // Each marker learns the tab from whether anything is selected.
            marker.viewType = if (shown == null) HomeTab.HOME else HomeTab.USER_INTERACTIONS
            // Visible on the home tab, or when the marker's relationships hold the selected id.
            marker.setMarkerVisible(shown == null || marker.relationships.containsKey(shown.id))
        }
        // The selected relationship's meeting point has a marker of its own, titled by its place id
        // (the click listener matches it by that) and named by its place once that is looked up.
        val meetingPoint = shown?.meetingPoint?.let { point ->
            point.copy(name = placeNames.getOrPut(point.placeId.value) { point.name.also { lookUpPlaceName(point) } })
        }
        // MeetingPoint compares by value, so an equal point keeps its marker. A new location or a
        // looked-up name replaces the marker, and null removes it.
        if (meetingPointMarker?.meetingPoint != meetingPoint) {
            meetingPointMarker?.removeMapMarker()
            meetingPointMarker = meetingPoint?.let { point ->
                MapMarkerHandler(activeQueue, 0, eventsListener = markerRenderer, internalMapProvider = map, viewType = HomeTab.USER_INTERACTIONS, meetingPoint = point)
                    .apply { active = true; updateLocation(LatLng(point.location.latitude, point.location.longitude), point.placeId.value) }
            }
        }
        // The meeting filter hides the marker without removing it.
        meetingPointMarker?.setMarkerVisible(mapFilter.meeting)
    }

    /**
     * Runs only on the first miss in placeNames. A failed lookup is dropped, so the point keeps
     * its own name cached there and is never looked up again.
     */
    private fun lookUpPlaceName(point: MeetingPoint) =
        placeLookup.executeUseCase(GetAddressFromLocationUseCase.GetAddressFromLocationRequest(point.placeId.value), object : ResultCallback<Place> {
            override fun onSuccess(result: Place) {
                // The looked-up name replaces the cached one, and the refresh rebuilds the marker
                // with it.
                placeNames[point.placeId.value] = ShortMeetingPointLabel(result.name)
                refreshMarkers()
            }

            override fun onError(exception: Throwable) = Unit
        })

    fun centerMap(animate: Boolean) {
        val location = lastLocation ?: return
        // Zoom 15 on my last position; animate chooses a smooth move or a jump.
        val update = CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 15f)
        if (animate) googleMap?.animateCamera(update) else googleMap?.moveCamera(update)
    }

    fun moveCamera(latitude: Double, longitude: Double, zoom: Float, callback: GoogleMap.CancelableCallback? = null) {
        val update = CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), zoom)
        // This always animates; the callback is told when the move finishes or is cancelled.
        googleMap?.animateCamera(update, callback)
    }

    fun moveCameraTo(latitude: Double, longitude: Double, zoom: Float) = moveCamera(latitude, longitude, zoom)

    /** Follows one person of the selected relationship on the map. */
    fun navigateToUserInsteadOfUserMarker(userId: String) {
        // The followed id is set even when the person has no known location yet, so later position
        // updates still move the camera.
        followedTarget = UserId(userId)
        val location = userMarkers[UserId(userId)]?.user?.realtimeInfo?.location ?: return
        moveCamera(location.latitude, location.longitude, 17f)
    }

    fun selectGroup(relationship: Relationship) = showRelationship(relationship)

    fun editMeetingPoint() {
        // Does nothing when no relationship is selected.
        selected?.let { navigator.startGroupDetail(it) }
    }

    /** Opens the safe zones of the selected relationship once the plan's limit allows it. */
    fun navigateToSafeZones(handler: SafeZoneLimitHandler) = limitChecker.checkSafeZoneLimit(handler)

    /** Opens the group's edit screen once the plan's group limit allows it. */
    fun tryNavigateToEditGroup(relationship: Relationship?, handler: (LimitResult) -> Unit) {
        // A null relationship skips the check, and the handler is never called.
        if (relationship != null) limitChecker.checkGroupLimit(handler)
    }

    class MapFilter {
        var live = true
        var meeting = true
    }

    /** Tag of my own marker. */
    class MarkerTag

    /**
     * The kinds of event that postEvent turns into banners.
     */
    sealed interface Event {
        enum class MissingPermission : Event {
            FOREGROUND_PERMISSIONS_MISSING,
            BACKGROUND_PERMISSIONS_MISSING,
        }
    }

    companion object {
        @JvmStatic
        fun onRelationshipNotLoaded(presenter: MapPresenter) {
            // Used when a relationship cannot be found or loaded: drops the pending id and shows
            // the home tab.
            presenter.pendingRelationshipId = null
            presenter.updateView(HomeTab.HOME)
        }

        /** Shows the banner for a missing location permission, with its way to grant it. */
        @JvmStatic
        fun postEvent(presenter: MapPresenter, event: Event) {
            when (event) {
                // Foreground access is requested in the app, while background access sends the
                // user to the settings screen.
                Event.MissingPermission.FOREGROUND_PERMISSIONS_MISSING ->
                    presenter.view.showConfirm(R.string.map_foreground_permission_missing) {
                        presenter.navigator.requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                    }
                Event.MissingPermission.BACKGROUND_PERMISSIONS_MISSING ->
                    presenter.view.showConfirm(R.string.map_background_permission_missing) {
                        presenter.navigator.openSettings()
                    }
            }
        }
    }
}
