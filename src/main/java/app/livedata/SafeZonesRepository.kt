/*
 * Publishes the stored safe zones with their local state through LiveRepository's phases.
 * fetchLocal skips straight to FetchingRemote, and fetchRemote runs the local use case. Its
 * callback compares the result with the last published list in cache, then publishes either the
 * new list or only a cleared working flag, and finally sets Full. While active, the repository
 * also subscribes to zone-replaced and zone-deleted database events, each of which calls refresh.
 */
package app.livedata

import app.core.ThreadExecutors
import app.core.Tracker
import app.core.refresh.ExtendedRefreshable
import app.core2.EventBus
import app.core2.Placeholder
import app.usecase.GetLocalSafeZonesWithStateUseCase
import app.usecase.emptyRequestValues
import app.util.withCallback
import com.prinora.domain.DatabaseSafeZoneDeleted
import com.prinora.domain.DatabaseSafeZonesReplaced
import com.prinora.domain.entity.SafeZoneWithLocalState

class SafeZonesRepository(
        appExecutor: ThreadExecutors,
        eventHelper: EventBus,
        private val tracker: Tracker,
        private val getLocalSafeZonesWithStateUseCase: GetLocalSafeZonesWithStateUseCase
) : LiveRepository<List<SafeZoneWithLocalState>>(appExecutor, eventHelper), ExtendedRefreshable {

    /**
     * Holds the last published list; it is also the lock for comparing against and replacing that
     * list.
     */
    private val cache = ZonesCache()

    init {
        withCallback(getLocalSafeZonesWithStateUseCase)
    }

    override fun fetchLocal() {
        tracker.logMessage("SafeZonesLiveRepository", "ignoring fetchLocal")
        // Setting the phase runs its step at once, so fetchRemote runs inside this call.
        phase = Phase.FetchingRemote
    }

    override fun fetchRemote() {
        tracker.logMessage("SafeZonesLiveRepository", "remote fetch actually local")
        getLocalSafeZonesWithStateUseCase.executeWithLambda(emptyRequestValues) { zones ->
            synchronized(cache) {
                // List equality compares elements, so an unchanged result keeps its data and only
                // ends the working state that markWorking set. After a logout's reset nothing is
                // published, so the same zones are published again.
                if (cache.zones == zones && synchronized(stateHolder) { stateHolder.liveState?.data } != null) {
                    tracker.logMessage("SafeZonesLiveRepository", "Ignoring fetch, zones did not change")
                    synchronized(stateHolder) {
                        stateHolder.liveState = stateHolder.liveState?.copy(isWorking = false)
                        liveData.value = stateHolder.liveState
                    }
                } else {
                    tracker.logMessage("SafeZonesLiveRepository", "New safe zones are different, reporting $zones")
                    // The cache starts at null, so the first result never equals it and is always
                    // published, even when the list is empty.
                    cache.zones = zones
                    synchronized(stateHolder) {
                        val a = stateHolder.liveState
                        // Keeps the previous lastError and replaces only the data and the working
                        // flag.
                        stateHolder.liveState = if (a != null) {
                            a.copy(data = zones, isWorking = false)
                        } else {
                            LiveRepositoryState(data = zones, lastError = null, isWorking = false)
                        }
                        liveData.value = stateHolder.liveState
                    }
                }
            }
            // Set after both locks are released; Full has no step, so nothing further runs.
            phase = Phase.Full
        }
    }

    override fun onActive() {
        // The base runs first, so its event subscriptions and any resumed fetch start before the
        // database subscriptions below.
        super.onActive()

        tracker.logMessage("SafeZonesLiveRepository", "onRepositoryActive")

        // Not guarded by subscribed, so this subscribes again on every activation.
        eventHelper.subscribe(this@SafeZonesRepository,
                DatabaseSafeZonesReplaced::class.java.simpleName) { _: DatabaseSafeZonesReplaced ->
            refresh()
        }

        eventHelper.subscribe(this@SafeZonesRepository,
                DatabaseSafeZoneDeleted::class.java.simpleName) { _: DatabaseSafeZoneDeleted ->
            refresh()
        }
    }

    override fun onInactive() {
        super.onInactive()
        tracker.logMessage("SafeZonesLiveRepository", "onRepositoryInactive")
    }

    class ZonesCache: Placeholder() {
        var zones: List<SafeZoneWithLocalState>? = null
    }
}
