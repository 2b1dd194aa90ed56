/*
 * Shows the alerts list and handles taps on alerts. start marks all alerts seen and gives the view
 * an adapter that reports clicks and visibility back here. A UserEvent reloads the whole list. A
 * click first marks the alert read, then acts by alert type. Time-request and unread-chat alerts
 * run two async steps in order: fetch the relationship remotely, then check the recently-accessed
 * limit through LimitCheckCallback. Only an allowed result navigates. New-contact alerts create an
 * individual relationship, debug alerts are deleted, and ad alerts open a browser dialog.
 */
package app.presenter

import app.album.photos.AlertsAdapter
import app.album.photos.AlertsAdapter.AlertActionListener
import app.core2.LimitChecker
import app.externalevents.EventListener
import app.image.loader.ResultCallback
import app.image.loader.ValueCallback
import app.dialog.WebBrowserDialog
import app.navigation.view.MeetingMapView
import app.nav.state.AlertsView
import app.usecase.CreateRelationshipUseCase
import app.usecase.DeleteAlertUseCase
import app.usecase.ExternalEvent
import app.usecase.GetAllAlertsUseCase
import app.usecase.GetRemoteRelationshipUseCase
import app.usecase.MarkAlertReadUseCase
import app.usecase.MarkAlertSeenUseCase
import app.usecase.MarkAllAlertAsSeenUseCase
import app.util.isQuotaLimit
import app.util.showDefault
import app.util.showPremiumUpgradeFragment
import com.prinora.domain.entity.Alert
import com.prinora.domain.entity.AlertDebug
import com.prinora.domain.entity.AlertLiveExpiration
import com.prinora.domain.entity.AlertLiveRenew
import com.prinora.domain.entity.AlertSystemAd
import com.prinora.domain.entity.AlertSystemFeature
import com.prinora.domain.entity.AlertUnreadChatsReminder
import com.prinora.domain.entity.AlertUserNewContact
import com.prinora.domain.entity.AlertUserTimeRequestExpireIn15
import com.prinora.domain.entity.AlertUserTimeRequestMemberPending
import com.prinora.domain.entity.AlertUserTimeRequestYouPending
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.RelationshipId
import com.prinora.fami.R

class AlertsPresenter(
        view: AlertsView,
        navigator: MeetingMapView,
        private val limitHelper: LimitChecker,
        private val getAllAlertsUseCase: GetAllAlertsUseCase,
        private val getRemoteRelationshipUseCase: GetRemoteRelationshipUseCase,
        private val markAlertReadUseCase: MarkAlertReadUseCase,
        private val markAllAlertAsSeenUseCase: MarkAllAlertAsSeenUseCase,
        private val createRelationshipUseCase: CreateRelationshipUseCase,
        private val deleteAlertUseCase: DeleteAlertUseCase,
        private val markAlertSeenUseCase: MarkAlertSeenUseCase
) : BasePresenter<AlertsView, MeetingMapView>(view, navigator),
        AlertActionListener, EventListener {

    /**
     * Returned by getTag for BasePresenter.
     */
    val TAG = "AlertsPresenter"

    override fun getTag() = TAG

    /**
     * All alerts are marked seen before the adapter is attached; the rows themselves come from
     * loadAlerts.
     */
    override fun start() {
        markAllAlertAsSeenUseCase.execute()
        view.setupAlertsList(AlertsAdapter(this))
    }

    /**
     * Shows loading, then checks whether targetId was recently accessed. LimitCheckCallback hides
     * the loading, and it runs callback only on LimitAllowed; otherwise it pushes the limit
     * screen.
     */
    private fun checkLimitThen(targetId: String, callback: () -> Unit) {

        view.showLoading()

        limitHelper.checkRecentlyAccessed(targetId, LimitCheckCallback(this, callback))
    }

    /**
     * Shows loading and fetches the relationship remotely. Both outcomes hide the loading; only a
     * non-null result reaches callback.
     */
    private fun fetchRelationship(id: RelationshipId, callback: (Relationship) -> Unit) {

        view.showLoading()

        getRemoteRelationshipUseCase.fetchRelationship(id, object : ResultCallback<Relationship> {

            override fun onSuccess(relationship: Relationship) {

                view.hideLoading()

                // A null relationship shows the generic error message and callback never runs.
                if (relationship != null)
                    callback(relationship)
                else
                    view.showMessageRes(R.string.error_generic_default)
            }

            override fun onError(exception: Throwable) {

                view.hideLoading()
                view.showError(exception)
            }
        })
    }

    /**
     * Only a UserEvent reloads the list; every other ExternalEvent is ignored.
     */
    override fun onEvent(event: ExternalEvent) {

        when (event) {

            is ExternalEvent.UserEvent -> loadAlerts()

            else -> {}
        }
    }

    override fun onAlertClicked(alert: Alert) {

        // The catch only sees exceptions thrown while dispatching, such as the
        // NullPointerException from a null relationshipId below. Errors inside later async
        // callbacks are reported by those callbacks instead.
        try {
            // The read request starts for every alert type and the dispatch does not wait for it.
            // When the result is an Alert, it replaces the row.
            markAlertReadUseCase.execute(MarkAlertReadUseCase.MarkAlertReadValues(alert.id)) { (it as Alert?)?.let { view.updateAlert(it) } }

            when (alert) {

                is AlertSystemFeature -> {
                }

                is AlertSystemAd -> WebBrowserDialog(navigator, alert.adUrl).show()

                is AlertUserTimeRequestYouPending -> {
                    // The relationship's id doubles as the limit-check target, so the screen opens
                    // only after the fetch succeeds and the limit allows it.
                    fetchRelationship(alert.relationshipId!!, { relationship ->

                        checkLimitThen(relationship.id.value) { showYouPending(relationship) }
                    })
                }

                is AlertUserTimeRequestMemberPending -> {
                    fetchRelationship(alert.relationshipId!!, { relationship ->

                        checkLimitThen(relationship.id.value) { showMemberPending(relationship) }
                    })
                }

                is AlertUserTimeRequestExpireIn15 -> {
                    fetchRelationship(alert.relationshipId!!, { relationship ->

                        checkLimitThen(relationship.id.value) { showExpireIn15(relationship) }
                    })
                }

                is AlertUnreadChatsReminder -> {

                    fetchRelationship(alert.relationshipId!!, {

                        checkLimitThen(it.id.value) { showUnreadChats(it) }
                    })
                }

                is AlertUserNewContact -> {

                    view.showLoading()

                    // Creates an individual relationship with the sender's number as the only
                    // member. A quota-limit error opens the premium upgrade screen instead of the
                    // error message.
                    createRelationshipUseCase.createRelationship(listOf(Msisdn(alert.senderMsisdn)), Relationship.Type.INDIVIDUAL,
                            callback = object : ResultCallback<Relationship> {
                        override fun onError(exception: Throwable) {

                            view.hideLoading()

                            if (exception.isQuotaLimit())
                                exception.showPremiumUpgradeFragment(navigator)
                            else
                                view.showError(exception)
                        }

                        override fun onSuccess(response: Relationship) {

                            // The new relationship's id is passed on to the premium screen.
                            navigator.showPremiumFragment(response.id, {}, true, true)
                        }
                    })
                }

                is AlertDebug -> {

                    // The row is removed from the view only when the delete callback fires.
                    deleteAlertUseCase.execute(DeleteAlertUseCase.DeleteAlertRequest(alert.id)) {

                        view.removeAlert(alert.id)
                    }
                }

                is AlertLiveExpiration,
                is AlertLiveRenew -> {
                    navigator.showLoading()
                }
            }
        } catch (error: Exception) {
            view.showError(error)
        }
    }

    /**
     * Only alerts with notSeen set send a seen request, so alerts already seen cost nothing when
     * shown again.
     */
    override fun onAlertVisible(alert: Alert) {

        if (alert.notSeen)
            markAlertSeenUseCase.execute(MarkAlertSeenUseCase.MarkAlertSeenValues(alert.id)) { alertSeen -> (alertSeen as Alert?)?.let { view.updateAlert(it) } }
    }

    /**
     * Shows loading and fetches every alert. When the value arrives, loading is hidden and the
     * response replaces the shown list.
     */
    internal fun loadAlerts() {

        view.showLoading()

        getAllAlertsUseCase.execute(callback = ValueCallback { response ->

            view.hideLoading()
            view.showAlerts(response)
        })
    }

    /** A time request's alert opens its relationship on the map, where the request shows. */
    private fun showYouPending(relationship: Relationship) = navigator.showDefault(relationship.id.value)

    /**
     * Opens the same destination as showYouPending: the relationship's default map view.
     */
    private fun showMemberPending(relationship: Relationship) = navigator.showDefault(relationship.id.value)

    /**
     * Uses the same destination again, keyed by the relationship id.
     */
    private fun showExpireIn15(relationship: Relationship) = navigator.showDefault(relationship.id.value)

    /** A live link's alert brings the user back to the map, where the live shows. */
    private fun MeetingMapView.showLoading() = showDefaultTab()

    /** The reminder opens the relationship's chat. */
    private fun showUnreadChats(relationship: Relationship) = navigator.showChat(relationship)
}
