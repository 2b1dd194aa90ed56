/*
 * Keeps the safe-zone list screen in step with one relationship. start3 takes the relationship
 * from the screen input, then listens for safe-zone database replacements. The event listener also
 * takes relationship events. Both sources refresh the relationship through updateRelationship,
 * which stores it, publishes its safe zones and recomputes upgradeRequired from the local user and
 * the session's premium state. Observers read the two DistinctLiveData fields, and mRelationship
 * must be set by start3 before any event arrives.
 */
package app.presenter

import com.prinora.domain.DatabaseSafeZonesReplaced
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.SafeZone
import com.prinora.fami.R
import app.externalevents.EventListener
import app.livedata.DistinctLiveData
import app.usecase.ExternalEvent
import app.usecase.GetLocalRelationshipUseCase
import app.core2.LimitChecker
import app.ui.screens.LocationInput
import com.prinora.domain.entity.UserId

class GeofenceListPresenter : InputPresenter<GeofenceListInput, GeofenceListView, ProfileEditView>(), EventListener {

    private val eventBus2 = withAppComponent { it.createSyncManager() }
    private val getMyLocalUserUseCase = createUseCase{it.schemaValidator()}
    private val relationshipUseCase = createUseCase{it.retryPolicy()}
    val safeZones = DistinctLiveData<List<SafeZone>>()
    val upgradeRequired = DistinctLiveData<Boolean>()
    private val tag = "GeofenceListPresenter"
    lateinit var mRelationship: Relationship
    private val premiumStateLiveData get() = liveDataHelper.getSession().premiumState
    /**
     * The limit checker is the same object that createSyncManager built for eventBus2.
     */
    val safeZoneLimitChecker: LimitChecker get() = eventBus2

    // Dismissing the card closes the screen.
    fun onCardDismissed() = closeNavigator()

    fun onRelationshipChanged(relationship: Relationship){
        // This reads mRelationship, so it needs start3 to have run, and events for other
        // relationships are dropped.
        if (mRelationship.id == relationship.id) updateRelationship(relationship)
    }

    fun updateRelationship(relationship: Relationship){
        mRelationship = relationship
        safeZones.value = relationship.safeZones

        getMyLocalUserUseCase.getUserAsync {
            val id = it.id
            if (id != null) {
                // True when isFamiAdmin holds for this user or the session's best state is not
                // premium. The premium state value must already be set, or this throws.
                upgradeRequired.value = mRelationship.isFamiAdmin(id) || !premiumStateLiveData.value!!.best.isPremium
            } else {
                // Without a user id, upgradeRequired keeps its old value and a generic error is
                // shown instead.
                view!!.showMessageRes(R.string.error_generic_default)
            }
        }
    }

    /**
     * Both relationship event kinds go through the same id check, and every other event is only
     * logged.
     */
    override fun onEvent(event: ExternalEvent) {
        when (event){
            is ExternalEvent.RelationshipEvent -> onRelationshipChanged(event.relationship)
            is ExternalEvent.RelationshipChangedEvent -> onRelationshipChanged(event.relationship)
            else -> logger.log(tag, "Ignoring $event")
        }
    }

    override fun getTag(): String {
        return tag
    }

    override fun start3() {
        updateRelationship(getInput().relationship)

        // The subscription key is the event's simple class name. A replacement counts only when
        // databaseName equals the relationship id's value, and then the local relationship is
        // reloaded into SafeZoneChangeHandler.
        eventBus.subscribe(this, DatabaseSafeZonesReplaced::class.java.simpleName) { event: DatabaseSafeZonesReplaced ->
            if (event.databaseName == mRelationship.id.value){
                relationshipUseCase.execute(GetLocalRelationshipUseCase.LocalRelationshipRequestValues(relationshipId = mRelationship.id), SafeZoneChangeHandler(this))
            }

        }
    }

    companion object{
        const val DEFAULT_INDEX = 0
    }
}

typealias GeofenceListInput = LocationInput.Input

typealias GeofenceListView = LocationInput

typealias GeofenceNavigator = ProfileEditView

private fun Relationship.isFamiAdmin(userId: String) = isFamiAdmin(UserId(userId))

/**
 * Adapts the untyped use-case callback by casting its result to Relationship?, so a null result
 * reaches onResult as null.
 */
internal fun GetLocalRelationshipUseCase.execute(requestValues: GetLocalRelationshipUseCase.LocalRelationshipRequestValues, onResult: (Relationship?) -> Unit) =
    execute(requestValues) { result: Any? -> onResult(result as Relationship?) }
