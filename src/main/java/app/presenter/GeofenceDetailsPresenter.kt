package app.presenter

import androidx.lifecycle.ViewModel
import app.album.photos.MemberListAdapter
import app.analytics.DependencyContainer
import app.core.Tracker
import app.core2.SafeZoneNotificationLimitCheck
import app.dialog.InfoDialog
import app.component.AppComponent
import app.externalevents.EventListener
import app.geocode.GeocoderAddress
import app.image.loader.ResultCallback
import app.livedata.DistinctLiveData
import app.nav.state.LoggableView
import app.ui.screens.SafeZoneEditInput
import app.usecase.CreateSafeZoneUseCase
import app.usecase.DeleteRemoteSafeZoneUseCase
import app.usecase.ExternalEventsHub
import app.usecase.GetAddressFromGeoPointUseCase
import app.usecase.SetSafeZoneNotificationSettingUseCase
import app.util.closeDefault
import app.util.isQuotaLimit
import app.util.notifyDefault
import app.util.showPremiumUpgradeFragment
import com.prinora.domain.entity.LimitAllowed
import com.prinora.domain.entity.LimitNotAllowedFreemium
import com.prinora.domain.entity.LimitResult
import com.prinora.domain.entity.MyUser
import com.prinora.domain.entity.PremiumState
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipMember
import com.prinora.domain.entity.SafeZone
import com.prinora.domain.entity.SafeZoneNotifications
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.entity.SafeZoneId
import com.prinora.domain.entity.ShortSafeZoneName
import com.prinora.domain.entity.ShortString
import com.prinora.domain.entity.UserId
import com.prinora.domain.entity.ZoneRadiusMeters
import app.usecase.UpdateSafeZoneUseCase
import com.prinora.fami.R
import com.prinora.maps.WriteGeofenceEditRepositoryLocation
import com.prinora.maps.WriteGeofenceEditRepositoryName

/**
 * Presenter for the screen that creates a safe zone or edits an existing one. The zone being
 * edited lives in PresenterState inside stateHolder, and start3 fills it from the screen input.
 * Member notification toggles change that working copy, or are sent to the server for a saved
 * zone. saveSafeZone either creates the zone or pushes its notification settings. Relationship
 * events from the hub reload the member rows.
 */
class GeofenceDetailsPresenter : InputPresenter<SafeZoneEditInput.Input, SafeZoneEditInput, ProfileEditView>(),
        EventListener {

    /**
     * One row per active member of the relationship, with that member's entry and exit flags taken
     * from the working zone. Only publishMembers fills it.
     */
    val memberRows = DistinctLiveData<List<MemberListAdapter.MemberSettings>>()
    /**
     * Set in start3: true when the input carried an existing zone. When true,
     * loadRelationshipState closes the screen if that zone has disappeared from the relationship.
     */
    val isEditing = DistinctLiveData<Boolean>()

    /**
     * Most callers use get()!!, so these methods assume the holder already has a PresenterState.
     */
    val stateHolder = ViewModelHolder(PresenterState::class)

    /**
     * Runs block only when isAdminForNewZone is exactly true. Both false and a still-null value
     * show the non-admin dialog instead. The flag turns false once this.safeZone is set, so after
     * a partially successful create every guarded action shows the dialog.
     */
    fun withAdminCheck(block: (PresenterState) -> Unit) {
        if (isAdminForNewZone.value == true) {
            block(stateHolder.get()!!)
        } else {
            InfoDialog(activity, R.string.dialog_non_admin_settings_change_title, null,
                    R.string.dialog_non_admin_settings_change_message, null, null, null,
                    R.string.common_ok).show()
        }
    }

    private val featureGate = withAppComponent { it.clusterStore }

    /**
     * zoneState is the working copy of the zone. Member toggles rewrite it and saveSafeZone sends
     * it. isNewZone picks between changing it locally and calling the update use case.
     */
    class PresenterState : ViewModel() {
        val zoneState = DistinctLiveData<SafeZone>()
        var isNewZone = false
    }

    /**
     * Written only by the async user lookup in loadRelationshipState and by a partial create
     * result. True only for a relationship admin while this.safeZone is null.
     */
    val isAdminForNewZone = DistinctLiveData<Boolean>()
    /**
     * Starts false and becomes true only when a create returns a partial success.
     */
    val hasSavedZone = DistinctLiveData<Boolean>(false)
    private val limitChecker = withAppComponent { it.limitChecker }
    private val createZoneUseCase = createUseCase { component: AppComponent ->
        CreateSafeZoneUseCase(component.externalEventsHub, component.relationshipService, component.safeZoneService, DependencyContainer.safeZonesProvider).also {
            component.wireModel(it)
        }
    }
    /**
     * Builds a DeleteRemoteSafeZoneUseCase and wires it into the component, the same way the
     * create and notification use cases are built.
     */
    val fetchZoneUseCase = createUseCase { component: AppComponent ->
        DeleteRemoteSafeZoneUseCase(component.externalEventsHub, component.relationshipService, component.safeZoneService).also {
            component.wireModel(it)
        }
    }
    private val editZoneUseCase = createUseCase { component: AppComponent ->
        component.updateSafeZoneUseCase()
    }
    private val userObservable = createUseCase { component: AppComponent ->
        component.getMyLocalUserUseCase()
    }
    private val updateNotificationsUseCase = createUseCase { component: AppComponent ->
        SetSafeZoneNotificationSettingUseCase(component.externalEventsHub, component.relationshipService, component.safeZoneService,
                DependencyContainer.safeZonesProvider).also {
            component.wireModel(it)
        }
    }

    lateinit var relationship: Relationship
    val addressResolver = AddressResolver(createUseCase { it.getAddressFromLocationUseCase2() })
    /**
     * Stays null until a create returns partialSuccess. Once set, saveSafeZone sends only
     * notification settings for this zone instead of creating another one.
     */
    private var safeZone: SafeZone? = null

    /** The zone saved from this screen, once one is. */
    fun getSafeZone(): SafeZone? = safeZone

    /**
     * Both relationship event kinds go through the same id check. Every other event is only
     * logged.
     */
    override fun onEvent(event: ExternalEventsHub.ExternalEvent) {
        when (event) {
            is ExternalEventsHub.RelationshipEvent -> {
                onRelationshipChanged(event.relationship)
            }
            is ExternalEventsHub.RelationshipChangedEvent -> {
                onRelationshipChanged(event.relationship)
            }
            else -> logger.log(TAG, "Ignoring $event")
        }
    }

    override fun getTag() = TAG

    /**
     * relationship is lateinit, so an event that arrives before the first loadRelationshipState
     * call throws here. Events for other relationships are dropped.
     */
    private fun onRelationshipChanged(relationship: Relationship) {
        if (this.relationship.id == relationship.id) {
            loadRelationshipState(relationship)
        }
    }

    /**
     * The order of steps matters. relationship is stored first so later events can compare ids.
     * The deleted-zone check runs before the new zone is applied. publishMembers needs a non-null
     * zoneState, so the first call must pass zone, as start3 does.
     */
    fun loadRelationshipState(relationship: Relationship, zone: SafeZone? = null) {
        this.relationship = relationship
        userObservable.getUserAsync { user ->
            val id = user.id
            if (id != null) {
                // Example: an admin user with no saved zone gives true. The same user after a
                // partial create gives false.
                isAdminForNewZone.value = relationship.isFamiAdmin(UserId(id)) && safeZone == null
            } else {
                view!!.showMessageRes(R.string.error_generic_default)
            }
        }

        if (isEditing.value == true) {
            val safeZoneId = stateHolder.get()!!.zoneState.value!!.safeZoneId
            // A count below 1 means the zone being edited is no longer in the relationship, so the
            // screen notifies its caller and closes.
            if (relationship.safeZones.count { it.safeZoneId == safeZoneId } < 1) {
                logger.logMessage(Tracker.LogLevel.WARNING, "Closing because edited zone was deleted from relationship!", TAG)
                navigator!!.notifyDefault()
            }
        }

        if (zone != null) {
            stateHolder.get()!!.zoneState.value = zone
        }
        publishMembers(relationship)
    }

    /**
     * Reads the entry and exit user sets from the working zone and marks each active member
     * against them. For example, if the entry set holds user A and the exit set is empty, A's row
     * is (entry true, exit false) and every other row is false on both.
     */
    private fun publishMembers(relationship: Relationship) {
        val current = stateHolder.get()!!.zoneState.value!!
        val (entry, exit) = current.getEntryExitNotificationSets()
        val members: List<MemberListAdapter.MemberSettings> = relationship.activeMemberList().map {
            val entryEnabled = entry.contains(UserId(it.user.id))
            val exitEnabled = exit.contains(UserId(it.user.id))
            MemberListAdapter.MemberSettings(it, entryEnabled, exitEnabled)
        }
        memberRows.value = members
    }

    /**
     * Does nothing when zoneState is null. With a saved zone it sends the full notification list.
     * Otherwise it creates the zone from the working copy.
     */
    fun saveSafeZone() {
        stateHolder.get()!!.zoneState.value?.let { safeZone ->
            if (this.safeZone != null) {
                // Uses the saved zone's relationship and zone ids but takes notificationSettings
                // from the working copy, so member toggles made since the partial create are the
                // ones sent.
                attachUseCase(updateNotificationsUseCase)
                        .executeUseCase(SetSafeZoneNotificationSettingUseCase.SetSafeZoneNotificationSettingRequest.MultipleRequests(
                                this.safeZone!!.relationshipId, this.safeZone!!.safeZoneId, safeZone.notificationSettings),
                                object : ResultCallback<SafeZone> {
                                    override fun onSuccess(response: SafeZone) {
                                        navigator!!.goBack("MeetingPointViewBackStack")
                                    }

                                    override fun onError(exception: Throwable) {
                                        // Quota errors open the premium upgrade screen, and any
                                        // other error just closes the view. The create path shows
                                        // the error instead.
                                        if (exception.isQuotaLimit) {
                                            navigator!!.showPremiumUpgradeFragment(exception)
                                        } else {
                                            view!!.closeDefault()
                                        }
                                    }
                                })
            } else {
                // The create result has three outcomes: fullSuccess notifies the caller,
                // partialSuccess keeps the zone on this screen, and neither closes the view and
                // notifies the caller.
                attachUseCase(createZoneUseCase).executeUseCase(CreateSafeZoneUseCase.RequestValues(safeZone), object : ResultCallback<CreateSafeZoneUseCase.ResultValues> {
                    override fun onSuccess(response: CreateSafeZoneUseCase.ResultValues) {
                        if (response.fullSuccess != null) {
                            navigator!!.notifyDefault()
                        } else if (response.partialSuccess != null) {
                            // Keeping the returned zone makes the next saveSafeZone call take the
                            // notification-only branch. Clearing the admin flag makes
                            // withAdminCheck refuse further changes.
                            this@GeofenceDetailsPresenter.safeZone = response.partialSuccess
                            isAdminForNewZone.value = false
                            hasSavedZone.value = true
                            view!!.closeDefault()
                        } else {
                            view!!.closeDefault()
                            navigator!!.notifyDefault()
                        }
                    }

                    override fun onError(exception: Throwable) {
                        if (exception.isQuotaLimit) {
                            navigator!!.showPremiumUpgradeFragment(exception)
                        } else {
                            view!!.showError(exception)
                        }
                    }
                })
            }
        }
    }

    /**
     * Looks up the local user before building any state. A user with a null or empty id is
     * reported and closes the screen. The location and name subscriptions below are registered
     * right away, without waiting for that lookup.
     */
    override fun start3() {
        userObservable.getUserAsync { user: MyUser ->
            if (user.id.isNullOrEmpty()) {
                logger.reportIssue(Tracker.LogLevel.ERROR, "No user id in $user", TAG)
                view!!.closeDefault()
                navigator!!.notifyDefault()
            } else {
                stateHolder.get()?.let { viewModel ->
                    val relationship = this.getInput().relationship!!
                    val safeZone = this.getInput().selectedSafeZone
                            ?: SafeZone(SafeZoneId(""), relationship.id, UserId(user.id!!), getInput().newName!!, getInput().newLocation!!, ZoneRadiusMeters(25), emptyList())
                    loadRelationshipState(relationship, safeZone)
                    observe(viewModel.zoneState, ZoneSelectedHandler(this, user))

                    // isEditing becomes true, and isNewZone false, only when the input carries a
                    // selected zone.
                    val exists = this.getInput().selectedSafeZone != null
                    // isNewZone is set after loadRelationshipState and observe have already run,
                    // so anything those steps do synchronously still sees the default value of
                    // false.
                    viewModel.isNewZone = !exists
                    isEditing.value = exists
                }
            }
        }

        // For a saved zone, the new label and point go through the update use case, and
        // SaveSafeZoneAction is handed to RelationshipCallback6. For a new zone,
        // SaveSafeZoneAction runs at once with no server call.
        val subscribeLocation = { event: WriteGeofenceEditRepositoryLocation ->
            val vm = stateHolder.get()!!
            val saveCase = SaveSafeZoneAction(vm, this, event)
            if (!vm.isNewZone) {
                attachUseCase(editZoneUseCase).execute(vm.zoneState.value!!, event.label, event.geoPoint, callback = RelationshipCallback6(saveCase, this, event))
            } else {
                saveCase()
            }
        }

        // Same split as the location handler, but only the name changes. The center argument keeps
        // its default of null.
        val subscribeName = { event: WriteGeofenceEditRepositoryName ->
            val vm = stateHolder.get()!!

            val saveCase = GeofenceSaveAction(vm, this, event)
            if (!vm.isNewZone) {
                attachUseCase(editZoneUseCase).execute(vm.zoneState.value!!, event.name, callback = RelationshipCallback7(saveCase, this, event))
            } else {
                saveCase()
            }
        }

        // Events are matched by the simple class name of the event type, then cast back to that
        // type before the handler runs.
        eventBus.subscribe(this, WriteGeofenceEditRepositoryLocation::class.java.simpleName, FileResultHandler(this) { subscribeLocation(it as WriteGeofenceEditRepositoryLocation) })
        eventBus.subscribe(this, WriteGeofenceEditRepositoryName::class.java.simpleName, FileResultHandler(this) { subscribeName(it as WriteGeofenceEditRepositoryName) })
    }

    companion object {
        private val TAG = "GeofenceDetailsPresenter"

        /**
         * Works out whether a member may have a notification column turned on and reports the
         * answer through limitCallback, either at once or later through the count use case.
         * Turning a column off is always allowed.
         */
        fun checkNotificationLimit(presenter: GeofenceDetailsPresenter, vm: PresenterState, entry: Boolean, member: RelationshipMember, limitCallback: (LimitResult) -> Unit) {
            val current = vm.zoneState.value!!
            val (entrySet, exitSet) = current.getEntryExitNotificationSets()

            // entry selects the entry column, otherwise the exit column. If the member is already
            // in that set, this toggle turns the column off.
            val turningOff = if (entry) entrySet.contains(UserId(member.user.id)) else exitSet.contains(UserId(member.user.id))
            if (turningOff) {
                presenter.logger.log(TAG, "Column is turned on, allowing always to turn off")
                limitCallback(LimitAllowed)
            } else {
                presenter.logger.log(TAG, "Column is turned off, checking if turning on is allowed\u2026")
                // count the settings that already have entry or exit turned on
                var count = 0
                // Counts settings with entry or exit on. For example, [entry on], [both off] and
                // [exit on] give a count of 2. The count stays 0 for a saved zone.
                if (vm.isNewZone) {
                    for (settings in vm.zoneState.value!!.notificationSettings) {
                        count += if (settings.exit || settings.entry) 1 else 0
                    }
                }

                // If the checker is disabled, the toggle is allowed. Freemium users are refused
                // outright. Anyone else gets the count check from SafeZoneNotificationLimitCheck,
                // given the count worked out above.
                with(presenter.limitChecker) {
                    if (enabled) {
                        if (premiumManager.getPremiumKind() == PremiumState.Kind.FREEMIUM) {
                            limitCallback(LimitNotAllowedFreemium)
                        } else {
                            safeZoneNotificationCountUseCase.executeWithoutParams(SafeZoneNotificationLimitCheck(this, count, limitCallback))
                        }
                    } else {
                        limitCallback(LimitAllowed)
                    }
                }
            }
        }

        /**
         * Changes only the local working copy. If the member already has settings, each flag whose
         * argument is true is flipped. If not, a new entry is appended with entry and exit taken
         * literally. Example: existing (entry on, exit off) with entry=true and exit=false becomes
         * (entry off, exit off).
         */
        fun updateMemberNotifications(presenter: GeofenceDetailsPresenter, vm: PresenterState, member: RelationshipMember, entry: Boolean, exit: Boolean) {
            val list = vm.zoneState.value!!.notificationSettings.toMutableList()
            val oldIndex = list.indexOfFirst { it.userId.value == member.user.id }
            if (oldIndex >= 0) {
                val old = list[oldIndex]
                var settings = old.copy()
                if (entry) {
                    settings = settings.copy(entry = !settings.entry)
                }
                if (exit) {
                    settings = settings.copy(exit = !settings.exit)
                }
                list[oldIndex] = settings
            } else {
                list += SafeZoneNotifications(vm.zoneState.value!!.safeZoneId, UserId(member.user.id), entry, exit)
            }
            // Assigning a new copy is what updates zoneState. The member rows are then rebuilt
            // from the new sets.
            vm.zoneState.value = vm.zoneState.value!!.copy(notificationSettings = list)
            presenter.publishMembers(presenter.relationship)
        }

        /**
         * Edits the local copy, for zones that have not been saved yet.
         */
        fun createZone(presenter: GeofenceDetailsPresenter, vm: PresenterState, member: RelationshipMember, abort: Boolean, override: Boolean) =
            updateMemberNotifications(presenter, vm, member, abort, override)

        /**
         * Sends the change to the server, for zones that are already saved.
         */
        fun updateZone(presenter: GeofenceDetailsPresenter, vm: PresenterState, member: RelationshipMember, abort: Boolean, override: Boolean) =
            saveMemberNotifications(presenter, vm, member, abort, override)

        /**
         * Reads the member's current flags from the working zone, flips the ones requested and
         * sends a single request for that member. zoneState itself is not changed here.
         */
        fun saveMemberNotifications(presenter: GeofenceDetailsPresenter, vm: PresenterState, member: RelationshipMember, entry: Boolean, exit: Boolean) {
            val safeZone = vm.zoneState.value!!

            val (entrySet, exitSet) = safeZone.getEntryExitNotificationSets()
            val oldEntry = entrySet.contains(UserId(member.user.id))
            val oldExit = exitSet.contains(UserId(member.user.id))

            // Example: oldEntry is true and entry is true, so newEntry is false. With exit false,
            // newExit stays the same as oldExit.
            val newEntry = if (entry) !oldEntry else oldEntry
            val newExit = if (exit) !oldExit else oldExit
            presenter.attachUseCase(presenter.updateNotificationsUseCase).executeUseCase(
                    SetSafeZoneNotificationSettingUseCase.SetSafeZoneNotificationSettingRequest.SingleRequest(
                            safeZone.relationshipId,
                            safeZone.safeZoneId,
                            UserId(member.user.id),
                            newEntry,
                            newExit),
                    SafeZoneCallback(presenter))
        }
    }

    /**
     * Publishes a zone's name and its geocoded street line as two separate live values.
     */
    class AddressResolver(private val getAddressFromGeoPointUseCase: GetAddressFromGeoPointUseCase) {

        val nameState = DistinctLiveData<String>()
        val addressState = DistinctLiveData<String>()

        /**
         * The name is set right away and the street line arrives later from the geocoder. On
         * error, addressState keeps its old value, and the error is logged only if view is a
         * LoggableView.
         */
        fun loadAddress(safeZone: SafeZone, view: Any) {
            nameState.value = safeZone.name.string
            getAddressFromGeoPointUseCase.execute(safeZone.center, object : ResultCallback<GeocoderAddress> {
                override fun onSuccess(response: GeocoderAddress) {
                    addressState.value = response.getStreetLine()
                }

                override fun onError(exception: Throwable) {
                    (view as? LoggableView)?.logError(exception)
                }
            })
        }
    }
}

/**
 * Saves the zone under [name] and, when given, the new [center]; [callback] gets the relationship
 * that holds the saved zone.
 */
@Suppress("UNCHECKED_CAST")
private fun UpdateSafeZoneUseCase.execute(safeZone: SafeZone, name: ShortString, center: GeoPoint? = null, callback: ResultCallback<Relationship>) =
        updateSafeZone(safeZone, ShortSafeZoneName(name), center, callback = callback as ResultCallback<Any?>)
