/*
 * A repository that publishes its state through a LiveData and drives loading with a phase state
 * machine. Setting phase runs that phase's step: Empty and WaitingForRemoteRetry wait for
 * observers and then move on to FetchingLocal or FetchingRemote, which mark the state working and
 * call the subclass's fetch; the subclass is expected to finish by setting Full. ObservedLiveData
 * calls activate and deactivate as observers come and go, and activation subscribes to logout and
 * device-disabled events that reset the state. stateHolder is the lock around the phase and the
 * published state.
 */
package app.livedata

import app.core.ThreadExecutors
import app.core.refresh.Refreshable
import app.core2.EventBus
import app.core2.Placeholder
import com.prinora.domain.DeviceIdWasDisabledEvent
import com.prinora.domain.DidLogOutEvent

/**
 * A livedata backed by local data and server lookup.
 */
abstract class LiveRepository<T>(protected val appExecutor: ThreadExecutors,
                                 protected val eventHelper: EventBus)
    : RepositoryLifecycle, Refreshable {

    /**
     * Keeps onActive from subscribing twice; onInactive clears it.
     */
    protected var subscribed = false

    protected var active = false

    /**
     * Registers this repository so that LiveData's active and inactive callbacks reach activate
     * and deactivate.
     */
    val liveData = ObservedLiveData<LiveRepositoryState<T>>().apply { observer = this@LiveRepository }

    protected val stateHolder = StateHolder()

    enum class Phase {
        Empty,
        FetchingLocal,
        WaitingForRemoteRetry,
        FetchingRemote,
        Full
    }

    /**
     * Only a Full repository refreshes. With observers it refetches on the main thread, as network
     * answers call this from their own threads; otherwise it is marked to refetch on the next
     * activation. Other phases are left alone because a fetch is pending or running.
     */
    override fun refresh() {
        val p = this.phase

        when (p) {
            Phase.Full -> {
                if (liveData.hasActiveObservers()) {
                    appExecutor.post { phase = Phase.FetchingRemote }
                } else {
                    // Only replaces Full, so a fetch started on another thread in the meantime is
                    // not overwritten.
                    setPhaseIfCurrent(Phase.WaitingForRemoteRetry, Phase.Full)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Clears data, error and the working flag and publishes that. It forces Empty through
     * setPhaseIfCurrent, so Empty's step does not run here.
     */
    private fun resetState() {
        synchronized(stateHolder) {
            stateHolder.liveState = LiveRepositoryState(null, null, false)
            liveData.value = stateHolder.liveState
            setPhaseIfCurrent(Phase.Empty, null)
        }
    }

    /**
     * The setter stores the phase under the lock but runs the step outside it, so fetches and
     * nested phase changes do not hold stateHolder.
     */
    var phase: Phase
        get() = synchronized(stateHolder) {
            stateHolder.phase
        }
        set(value) {
            synchronized(stateHolder) {
                stateHolder.phase = value
            }

            when (value) {
                Phase.Empty -> {
                    // Without observers the phase stays Empty until onActive. If the repository is
                    // not yet active, activate leads to FetchingLocal; if it is, the next phase is
                    // posted instead of being set in place.
                    if (liveData.hasActiveObservers()) {
                        if (!active) {
                            activate()
                        } else {
                            appExecutor.post { this.phase = Phase.FetchingLocal }
                        }
                    }
                }
                // Runs synchronously on whichever thread set the phase.
                Phase.FetchingLocal -> {
                    markWorking()
                    fetchLocal()
                }
                Phase.WaitingForRemoteRetry -> {
                    if (liveData.hasActiveObservers()) {
                        if (!active) {
                            activate()
                        } else {
                            appExecutor.post { this.phase = Phase.FetchingRemote }
                        }
                    }
                }
                Phase.FetchingRemote -> {
                    markWorking()
                    fetchRemote()
                }
                // Full has no step; refresh moves on from it.
                Phase.Full -> {
                }
            }
        }

    // Called when the first observer is attached.
    override fun activate() {
        // The active flag makes repeated calls do nothing, as RepositoryLifecycle allows.
        if (!active) {
            active = true
            onActive()
        }
    }

    // Called when the last observer is detached.
    override fun deactivate() {
        if (active) {
            active = false
            onInactive()
        }
    }

    /**
     * Clearing subscribed lets the next onActive subscribe again.
     */
    open protected fun onInactive() {
        eventHelper.unregister(this)
        subscribed = false
    }

    open protected fun onActive() {
        if (!subscribed) {
            subscribed = true

            // Events are keyed by the event class's simple name.
            val id1 = DidLogOutEvent::class.java.simpleName
            eventHelper.subscribe(this, id1) { _: DidLogOutEvent ->
                resetState()
            }

            val id2 = DeviceIdWasDisabledEvent::class.java.simpleName
            eventHelper.subscribe(this, id2) { _: DeviceIdWasDisabledEvent ->
                resetState()
            }
        }

        // Resumes a pending load: Empty starts a local fetch and WaitingForRemoteRetry starts a
        // remote fetch. Phases already fetching or Full are left alone.
        val p = phase

        when (p) {
            Phase.Empty -> {
                 phase = Phase.FetchingLocal
            }
            Phase.WaitingForRemoteRetry -> {
                phase = Phase.FetchingRemote
            }
            Phase.FetchingLocal, Phase.FetchingRemote, Phase.Full -> {
            }
        }
    }

    /**
     * Stores the phase without running its transition, only if the current phase is [old].
     * Set old to null to override whatever phase was set.
     */
    protected fun setPhaseIfCurrent(phase: Phase, old: Phase?) {
        // For example, with the phase at FetchingRemote, setPhaseIfCurrent(WaitingForRemoteRetry,
        // Full) changes nothing.
        synchronized(stateHolder) {
            if (old == null || stateHolder.phase == old) {
                stateHolder.phase = phase
            }
        }
    }

    /**
     * Keeps existing data and lastError and only sets isWorking. With no state yet, it publishes
     * an empty working state.
     */
    protected fun markWorking() {
        synchronized(stateHolder) {
            val a = stateHolder.liveState
            stateHolder.liveState = if (a != null) {
                a.copy(isWorking = true)
            } else {
                LiveRepositoryState(null, null, true)
            }

            liveData.value = stateHolder.liveState
        }
    }

    abstract protected fun fetchLocal()

    abstract protected fun fetchRemote()

    /**
     * Inner, so it can use the repository's type parameter T.
     */
    inner class StateHolder : Placeholder() {
        var phase = Phase.Empty

        var liveState: LiveRepositoryState<T>? = null
    }
}
