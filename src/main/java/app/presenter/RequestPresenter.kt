/*
 * Drives the screen for one relationship's time request and location sharing. start reads the
 * relationship id from the fragment's arguments and fetches the relationship, and matching
 * external events or an expiry timer fetch it again through the same callback. showRequestStatus
 * picks what to show from the owner, member and admin checks on the wola and records the next
 * expiry, which schedule turns into a one-shot timer. sendRequest, stopSharingLocation and
 * joinGroup run their use cases around a loading indicator, and the first back press moves the
 * presenter into its paused, cancelled state.
 */
package app.presenter

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.core.Tracker
import app.core2.TimeFormatter
import app.core2.WolaPermissions
import app.externalevents.EventListener
import app.image.dimen.getFormattedString
import app.image.dimen.getString
import app.image.loader.ResultCallback
import app.nav.state.RequestContract
import app.navigation.view.Cancellable
import app.navigation.view.ReportView
import app.usecase.CancelTimeRequestUseCase
import app.usecase.ConfirmTimeRequestUseCase
import app.usecase.CreateWolaUseCase
import app.usecase.ExternalEvent
import app.usecase.ExternalEvent.RelationshipChangedEvent
import app.usecase.ExternalEvent.RelationshipEvent
import app.usecase.ExternalEvent.RelationshipMessageEvent
import app.usecase.GetRemoteRelationshipUseCase
import app.usecase.JoinToWolaUseCase
import app.usecase.StopSharingLocationUseCase
import app.util.isQuotaLimit
import app.util.pushLimitFragmentDefault
import app.util.showGenericError
import app.util.showPremiumUpgradeFragment
import com.prinora.domain.entity.LimitResult
import com.prinora.domain.entity.Millis
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.Wola
import com.prinora.fami.R
import java.util.Date
import java.util.Timer
import kotlin.concurrent.timerTask

class RequestPresenter
constructor(view: RequestContract,
                    navigator: ReportView,
                    private val createWolaUseCase: CreateWolaUseCase,
                    private val getRemoteRelationshipUseCase: GetRemoteRelationshipUseCase,
                    private val dateHelper: TimeFormatter,
                    internal val wolaHelper: WolaPermissions,
                    internal val confirmTimeRequestUseCase: ConfirmTimeRequestUseCase,
                    internal val cancelTimeRequestUseCase: CancelTimeRequestUseCase,
                    private val stopToSharingLocationUseCase: StopSharingLocationUseCase,
                    private val joinToWolaUseCase: JoinToWolaUseCase) :
        BasePresenter<RequestContract, ReportView>(view, navigator),
        EventListener, Cancellable {

    // Read from the arguments in start; null makes start and sendRequest report an error instead
    // of loading.
    private var relationshipId: String? = null

    private val tag: String
    internal var relationship: Relationship? = null

    // Epoch milliseconds of the next status change, set by showRequestStatus and read by schedule.
    private var expiryTime: Long? = null

    private var refreshTimer: Timer? = null

    // isPaused also answers isCancelled; isResumeRequested decides what later back presses return.
    private var isPaused: Boolean = false
    private var isResumeRequested: Boolean = false

    init {
        tag = "RequestPresenter"
    }

    fun stopSharingLocation() {
        val wola = relationship?.wola
        // Only an active wola is stopped through the use case; otherwise the screen just closes.
        // The pending request's duration may be null.
        if (wola != null && wola.isActive) {
            view.showLoading()
            stopToSharingLocationUseCase.executeUseCase(StopSharingLocationUseCase.StopSharingLocationRequest(
                    relationship!!.id, wola.id, wola.pendingTimeRequest?.duration),
                    object : ResultCallback<Any?> {
                        override fun onError(exception: Throwable) {
                            view.hideLoading()
                            view.showError(exception)
                        }

                        override fun onSuccess(response: Any?) {
                            view.hideLoading()
                            closeScreen()
                        }
                    })
        } else {
            closeScreen()
        }
    }

    /**
     * Determines if we're viewing the relationship which needs to be reloaded
     */
    fun refreshIfCurrent(mRelationshipId: String?) {
        // A null incoming id, or one for another relationship, does nothing.
        if (relationshipId != null && mRelationshipId == relationshipId) {
            relationshipId?.let {
                getRemoteRelationshipUseCase.fetchRelationship(it, RelationshipLoadCallback(this))
            } ?: showLoadError()
        }
    }

    override fun onEvent(event: ExternalEvent) {
        when (event) {
            is RelationshipEvent -> refreshIfCurrent(event.relationship.id.value)
            is RelationshipMessageEvent -> refreshIfCurrent(event.relationship.id.value)
            is RelationshipChangedEvent -> refreshIfCurrent(event.relationship.id.value)
            else -> {}
        }
    }

    fun handleBackPressed(): Boolean {
        // show the prompt on the first back press only
        if (!isPaused) {
            isResumeRequested = true
            view.showPausePrompt()
            isPaused = true
            return false
        }
        return !isResumeRequested
    }

    // True from the first back press or from onDestroy onward.
    override fun isCancelled(): Boolean = isPaused

    override fun getTag(): String {
        return tag
    }

    override fun onDestroy() {
        // From here on handleBackPressed returns true.
        isPaused = true
        isResumeRequested = false
        super.onDestroy()
    }

    override fun start() {
        // The view must be a Fragment, since the arguments getter casts it.
        relationshipId = arguments?.getString("relationship_id")
        view.showLoading()
        relationshipId?.also {
            getRemoteRelationshipUseCase.fetchRelationship(it, RelationshipLoadCallback(this))
        } ?: showLoadError()
    }

    /**
     * Indicate there was some error loading the relationship and we should close the screen
     */
    fun showLoadError() {
        navigator.apply {
            view.hideLoading()
            view.showMessageRes(R.string.error_generic_default)
            close()
        }
    }

    // close screen
    fun closeScreen() {
        navigator.close()
    }

    // The arguments of the screen that shows this presenter.
    private val arguments: Bundle? get() = (view as Fragment).arguments

    // A duration that the plan does not allow opens the limit screen.
    fun handleLimitResult(result: LimitResult) = result.pushLimitFragmentDefault(navigator)

    // Joins the shown group through its wola; the screen closes once the relationship is saved.
    fun joinGroup() {
        view.showLoading()
        // Needs relationshipId, relationship and its wola to be non-null; the !! calls throw
        // otherwise.
        joinToWolaUseCase.join(relationshipId!!, relationship!!.wola!!.id, ExceptionAwareCallback(this))
    }

    // Reloads the relationship when the shown request or sharing expires.
    fun schedule() {
        // Cancelling first keeps at most one pending refresh; with no expiry nothing is scheduled.
        destroyTimer()
        val expiry = expiryTime ?: return
        // The task runs on the Timer's own thread at the given epoch time, or at once if that time
        // has already passed.
        refreshTimer = Timer().apply { schedule(timerTask { refreshIfCurrent(relationshipId) }, Date(expiry)) }
    }

    fun destroyTimer() {
        // A cancelled Timer discards its task and cannot be reused, so the field is dropped.
        refreshTimer?.cancel()
        refreshTimer = null
    }

    fun sendRequest(expiry: Millis, alwaysExpire: Boolean) {
        view.showLoading()
        if (relationshipId != null) {
            createWolaUseCase.createWola(relationshipId!!, expiry.value, alwaysExpire, object : ResultCallback<Wola> {
                override fun onSuccess(response: Wola) {
                    view.hideLoading()
                    closeScreen()
                }

                override fun onError(exception: Throwable) {
                    view.hideLoading()
                    // A quota-limit failure goes to showPremiumUpgradeFragment on the navigator
                    // instead of the view's error display.
                    if (exception.isQuotaLimit()) {
                        exception.showPremiumUpgradeFragment(navigator)
                    } else {
                        view.showError(exception)
                    }
                }
            })
        } else {
            logger.log(Tracker.LogLevel.G, "null mRelationshipId for sendRequest " + expiry + " " + alwaysExpire, tag)
            view.showGenericError()
        }
    }

    /**
     * Show the users latest request status
     */
    fun showRequestStatus() {
        val wola = relationship?.wola
        // First case: a non-admin owner. The pending time request must exist here, since its !!
        // calls throw otherwise.
        if (wola != null && !wolaHelper.isFamiAdmin(wola) && wolaHelper.isOwner(wola)) {
            // An active wola next changes at finishTo, and an inactive one when its pending
            // request expires.
            expiryTime = if (wola.isActive) wola.finishTo else wola.pendingTimeRequest?.expired
            // A pending request with no expiry reads as the always text, and the time line is then
            // empty.
            val duration = wola.pendingTimeRequest!!.expired?.let { dateHelper.formatMonth(it) } ?: getString(R.string.request_always)
            val role = wolaHelper.getRoleName(wola)
            val time = wola.pendingTimeRequest!!.expired?.let {
                getFormattedString(R.string.request_time_until, dateHelper.formatTime(it))
            } ?: ""

            // Example: an active wola with an expiry date shows the sharing or incoming layout and
            // returns. An inactive one, or an active one without a date, falls through to the sent
            // or received layout.
            if (wola.isActive) {
                wola.expired?.also {
                    // show the wola expiration date (if any)
                    val expired = dateHelper.formatMonth(it)
                    if (wolaHelper.isMember(wola)) {
                        view.showSharingWithRequest(expired, duration, role, time)
                    } else {
                        view.showIncomingRequest(expired, duration, role, time)
                    }
                    return
                }
            }
            if (wolaHelper.isMember(wola)) {
                view.showRequestSent(duration, role, time)
            } else {
                view.showRequestReceived(duration, role, time)
            }
        } else if (wola != null && !wolaHelper.isFamiAdmin(wola) && wola.isActive && !wolaHelper.isOwner(wola)) {
            // show my granted time with expiration date (if any)
            val expired = wola.expired?.let { dateHelper.formatMonth(it) } ?: getString(R.string.request_always)
            // Second case: an active wola seen by a non-admin who is not the owner; the next
            // refresh comes at its expiry.
            expiryTime = wola.expired
            val activeTime = wola.finishTo?.let {
                getFormattedString(R.string.request_time_until, dateHelper.formatTime(it))
            } ?: ""
            // The third argument is true for an editor and otherwise only for a wola that is not a
            // group.
            if (wolaHelper.canEdit(wola)) {
                view.showSharingStop(expired, activeTime, true)
            } else {
                view.showSharingStop(expired, activeTime, !wola.isGroup)
            }
        } else {
            // Third case: no wola, an admin, or an inactive wola the user does not own. A group
            // shows its name, which must be non-null; anything else shows the first member's
            // username or an empty string.
            val relationship = relationship
            view.showSelectTime(if (relationship?.type == Relationship.Type.GROUP) {
                relationship!!.name!!
            } else {
                relationship?.mMemberList?.getOrNull(0)?.user?.username ?: ""
            })
        }
    }
}
