/*
 * Keeps the user's MultiPremiumState in a LiveData, filling it from local storage at startup and
 * refreshing it from the remote use case while a user is logged in. startObserving must run first:
 * it loads the stored state, subscribes to the sticky bus events and decides whether to start
 * remote checks. clearDelegates runs those checks on a Handler, rescheduling itself hourly after
 * success and with growing delays after failure. stopPremiumChecks and resetPremiumState cancel
 * everything pending. The delegate methods rewrite only the delegated-user list, keep the other
 * fields, and persist each change locally.
 */
package app.billing

import app.usecase.emptyRequestValues
import android.os.Handler
import androidx.lifecycle.MutableLiveData

import app.core.Tracker
import app.core.Tracker.LogLevel
import app.core2.EventBus
import app.delegation.user.DelegatedUserStore
import app.image.loader.ResultCallback
import app.usecase.CheckIfIsLoggedUseCase
import app.usecase.GetLocalMultiPremiumStateUseCase
import app.usecase.GetRemoteMultiPremiumStateUseCase
import app.usecase.SetLocalMultiPremiumStateUseCase
import app.util.postDelayedOnMain

import com.prinora.domain.DeviceIdWasDisabledEvent
import com.prinora.domain.DidLogInEvent
import com.prinora.domain.DidLogOutEvent
import com.prinora.domain.RefreshMultiPremiumState
import com.prinora.domain.entity.DelegatedUserId
import com.prinora.domain.entity.MultiPremiumState
import com.prinora.domain.entity.PremiumState
import com.prinora.maps.DidEnterBackgroundEvent

import kotlin.math.min

class PremiumManager(
    private val tracker: Tracker,
    private val eventHelper: EventBus,
    private val checkIfIsLoggedUseCase: CheckIfIsLoggedUseCase,
    private val getRemoteMultiPremiumStateUseCase: GetRemoteMultiPremiumStateUseCase,
    private val getLocalMultiPremiumStateUseCase: GetLocalMultiPremiumStateUseCase,
    private val setLocalMultiPremiumStateUseCase: SetLocalMultiPremiumStateUseCase
) : DelegatedUserStore {
    /**
     * Starts as FREEMIUM in both premium slots with no delegates, so the !! reads below find a
     * value before storage or the server answers.
     */
    val premiumState: MutableLiveData<MultiPremiumState> = MutableLiveData(
        MultiPremiumState(
            PremiumState(PremiumState.Kind.FREEMIUM, null, null),
            PremiumState(PremiumState.Kind.FREEMIUM, null, null),
            emptyList(),
            null
        )
    )

    var isLoggedIn = false
    /**
     * Set while a remote request is in flight; a clearDelegates call arriving meanwhile does
     * nothing, so at most one request runs at a time.
     */
    private var isChecking = false

    /**
     * Wait before the next retry after a failure; stopPremiumChecks, which also runs on success,
     * puts it back to 1000.
     */
    private var retryDelayMs = 1000L

    /**
     * The no-argument constructor binds to the Looper of the thread that builds this manager, so
     * every rescheduled check runs there.
     */
    private val handler = Handler()

    /**
     * Runs one remote premium check when logged in; each outcome schedules the next call of this
     * method, which forms the polling loop.
     */
    override fun clearDelegates() {
        if (isLoggedIn) {
            if (!isChecking) {
                isChecking = true
                tracker.logMessage("PremiumManager", "Checking premium state of user…")
                getRemoteMultiPremiumStateUseCase.executeUseCase(emptyRequestValues, object : ResultCallback<MultiPremiumState> {
                    override fun onSuccess(result: MultiPremiumState) {
                        isChecking = false
                        // Cancels any pending retry or earlier hourly check and resets the backoff
                        // before queueing the next one, so only one future check stays scheduled.
                        stopPremiumChecks()
                        premiumState.value = result
                        setLocalMultiPremiumStateUseCase.setMultiPremiumState(result, NoOpConsumer)
                        tracker.setPremiumState(result.best.kind)
                        tracker.logMessage(
                            "PremiumManager",
                            "User premium state is $result, checking in some time"
                        )
                        handler.postDelayed({
                            clearDelegates()
                        }, 3600 * 1000L) // Check after an hour again
                    }

                    override fun onError(error: Throwable) {
                        isChecking = false
                        tracker.log(LogLevel.DEBUG, "Could not get user premium info", "PremiumManager")
                        // Retry with a doubling delay, capped at ten minutes
                        handler.postDelayed({
                            // The wait was fixed when posting, so doubling here sets the next
                            // failure's delay: 1000, 2000, 4000 … 512000, then min(1024000,
                            // 600000) keeps 600000.
                            retryDelayMs = min(retryDelayMs * 2, 10 * 60 * 1000L)
                            clearDelegates()
                        }, retryDelayMs)
                    }
                })
            }
        } else {
            tracker.log(LogLevel.DEBUG, "Shouldn't check premium state without logged in user", "PremiumManager")
        }
    }

    /**
     * Returns the subscription id of the user's own premium state, or null when any step of the
     * chain is null.
     */
    override fun getDelegateName(): String? {
        return premiumState.value?.selfPremiumState?.subscriptionApiId?.value
    }

    /**
     * Removes every stored delegate whose userId matches the given one and saves the remaining
     * list in order; an unknown id saves the list unchanged.
     */
    override fun addDelegate(delegatedUserId: DelegatedUserId) {
        val newDelegates = premiumState.value!!.delegatedUserIds.filter {
            it.userId != delegatedUserId.userId
        }
        saveDelegatedUsers(newDelegates)
    }

    /**
     * Empty input is ignored. Otherwise the given entries come first and replace stored ones with
     * the same userId: stored [A, B] plus input [B', C], where B' shares B's userId, gives [B', C,
     * A].
     */
    override fun setDelegates(delegatedUserIds: List<DelegatedUserId>) {
        if (delegatedUserIds.isNotEmpty()) {
            val newUserIds = delegatedUserIds.map {
                it.userId
            }.toSet()
            val newDelegates = delegatedUserIds.toList() + premiumState.value!!.delegatedUserIds.filter {
                !newUserIds.contains(it.userId)
            }
            saveDelegatedUsers(newDelegates)
        }
    }

    override fun getPremiumKind(): PremiumState.Kind {
        return premiumState.value!!.best.kind
    }

    fun stopPremiumChecks() {
        tracker.logMessage("PremiumManager", "Stopping premium checks")
        // Passing null removes every callback and message on this handler, hourly checks and
        // pending retries alike.
        handler.removeCallbacksAndMessages(null)
        retryDelayMs = 1000
    }

    fun resetPremiumState() {
        val kind = PremiumState.Kind.FREEMIUM
        // With the flag cleared, later clearDelegates calls only log until isLoggedIn is set
        // again.
        isLoggedIn = false
        val state = MultiPremiumState(
            PremiumState(kind, null, null),
            PremiumState(kind, null, null),
            emptyList(),
            null
        )
        // Logout and a disabled device reach here on a background thread, so the state is posted.
        premiumState.postValue(state)
        setLocalMultiPremiumStateUseCase.setMultiPremiumState(state, NoOpStateListener)
        tracker.setPremiumState(kind)
        stopPremiumChecks()
    }

    /**
     * Copies the self and invite fields from the current state and swaps in the given list;
     * setValue here, unlike postValue in resetPremiumState, has to run on the main thread.
     */
    private fun saveDelegatedUsers(delegatedUsers: List<DelegatedUserId>) {
        val current = premiumState.value!!
        val newState = MultiPremiumState(
            current.selfPremiumState,
            current.invitePremiumKind,
            delegatedUsers,
            current.inviteUserId
        )
        premiumState.value = newState
        setLocalMultiPremiumStateUseCase.setMultiPremiumState(newState, NoOpInviteListener)
    }

    /**
     * Seeds the LiveData from local storage, registers this manager as subscriber to the sticky
     * events, then checks login to decide whether polling starts.
     */
    fun startObserving() {
        getLocalMultiPremiumStateUseCase(emptyRequestValues) { state: MultiPremiumState ->
            premiumState.value = state
            tracker.setPremiumState(state.best.kind)
        }
        eventHelper.subscribeSticky<RefreshMultiPremiumState>(this, RefreshMultiPremiumState::class.java.simpleName) { event ->
            premiumState.postValue(event.multiPremiumState)
        }
        eventHelper.subscribeSticky(this, DidLogInEvent::class.java.simpleName, LogInHandler(this))
        eventHelper.subscribeSticky(this, DidLogOutEvent::class.java.simpleName, LogOutHandler(this))
        eventHelper.subscribeSticky(this, DeviceIdWasDisabledEvent::class.java.simpleName, DeviceIdDisabledHandler(this))
        eventHelper.subscribeSticky(this, DidEnterBackgroundEvent::class.java.simpleName, BackgroundEntryHandler(this))
        // If the first login check says no, a single further check runs 15000 ms later; only a
        // positive second answer sets isLoggedIn and starts polling, and nothing retries after
        // that.
        checkIfIsLoggedUseCase.checkIsLogged { loggedIn ->
            isLoggedIn = loggedIn
            if (!loggedIn) {
                tracker.logMessage("PremiumManager", "User not logged in, ignoring premium state first try…")
                postDelayedOnMain(15000) {
                    tracker.logMessage("PremiumManager", "…second try to check if user is logged in…")
                    checkIfIsLoggedUseCase.checkIsLogged { loggedIn2 ->
                        if (loggedIn2) {
                            isLoggedIn = loggedIn2
                            clearDelegates()
                            tracker.logMessage("PremiumManager", "…aha, indeed user was logged int")
                        } else {
                            tracker.logMessage("PremiumManager", "…second try for logged in user failed as well")
                        }
                    }
                }
            } else {
                clearDelegates()
            }
        }
    }

    private object NoOpStateListener : (Unit) -> Unit {
        override fun invoke(unit: Unit) {}
    }

    private object NoOpInviteListener : (Unit) -> Unit {
        override fun invoke(unit: Unit) {}
    }
}
