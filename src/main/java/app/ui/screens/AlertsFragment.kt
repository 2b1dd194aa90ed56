/*
 * Shows the user's alerts in a RecyclerView and keeps that list in step with an AlertsPresenter.
 * On each resume, start() hands back an adapter through setupAlertsList, and showAlerts fills it
 * with the stored alerts. The screen also subscribes under the presenter's tag for live changes,
 * and drops that subscription on pause. Later changes arrive as updateAlert, removeAlert or
 * onAlertAdded; each edits the adapter's own alerts list and then recomputes whether the list or
 * the empty-state title and subtitle are shown.
 */
package app.ui.screens

import app.navigation.view.MeetingMapView
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinora.domain.entity.Alert
import com.prinora.fami.R
import com.prinora.maps.component.BottomNavBar
import app.nav.state.AlertsView
import app.album.photos.AlertsAdapter
import app.analytics.DependencyContainer
import app.chat.adapter.AlertSubscriptionManager
import app.presenter.AllPresenter
import app.presenter.AlertsPresenter
import app.presenter.AlertForwarder
import app.usecase.DeleteAlertUseCase
import app.usecase.GetAllAlertsUseCase
import app.usecase.MarkAlertReadUseCase
import app.usecase.MarkAlertSeenUseCase
import app.usecase.MarkAllAlertAsSeenUseCase
import app.ui.screens.BaseLayoutFragment

class AlertsFragment : BaseLayoutFragment<AllPresenter>(), AlertsView {

    private val layoutId = R.layout.view_alerts
    var alertsList: RecyclerView? = null

    lateinit var mTvTitle: TextView
    lateinit var mTvSubtitle: TextView

    override fun getViewName(): String = "AlertsView"

    override fun getLayoutId() = layoutId

    override fun initView(view: View) {
        alertsList = view.findViewById(R.id.rvAlerts)
        mTvTitle = view.findViewById(R.id.tvTitle)
        mTvSubtitle = view.findViewById(R.id.tvSubtitle)
    }

    override fun onViewPaused() {

    }

    override fun onResume() {
        super.onResume()
        (presenter as AlertsPresenter).also {
            it.navigator.highlightButton(BottomNavBar.NavButton.ALERT)
            it.start()
            // The stored alerts are listed in the list that start() has just set up.
            it.loadAlerts()
            // Subscribing under the presenter's tag lets onPause remove exactly this subscription,
            // and each resume subscribes again after the previous pause dropped it.
            AlertSubscriptionManager.getInstance().subscribe(it.tag, AlertForwarder(it))
        }
    }

    override fun onPause() {
        super.onPause()
        (presenter as AlertsPresenter).also {
            AlertSubscriptionManager.getInstance().unsubscribe(it.tag)
        }
    }

    override fun createPresenter(): AllPresenter {
        // Every use case is built on the container's alertService and handed back to the container
        // before the presenter gets it. The cast fails if the hosting activity does not implement
        // MeetingMapView.
        val container = DependencyContainer

        return AlertsPresenter(this,
            activity as MeetingMapView,
            container.limitChecker,
            GetAllAlertsUseCase(
                container.alertService).also {
                container.attachUseCase(it)
            },
            container.remoteRelationshipUseCase,
            MarkAlertReadUseCase(
                container.alertService).also {
                container.attachUseCase(it)
            },
            MarkAllAlertAsSeenUseCase(container.alertService).also {
                container.registerUseCase(it)
            },
            container.deleteAlertHelper,
            DeleteAlertUseCase(
                container.alertService).also {
                container.attachUseCase(it)
            },
            MarkAlertSeenUseCase(
                container.alertService,
                container.eventBus).also {
                container.attachUseCase(it)
            },
        )

    }

    private fun getAlertsAdapter(): AlertsAdapter? {
        return alertsList?.adapter as? AlertsAdapter
    }

    override fun updateAlert(alert: Alert) {
        getAlertsAdapter()?.also { adapter ->
            for (i in 0 until adapter.alerts.size) {
                if (alert.id == adapter.alerts[i].id) {
                    adapter.alerts[i] = alert
                    adapter.loadAlertImage(i)
                    break
                }
            }
        }
        updateEmptyState()
    }

    private fun updateEmptyState() {
        // The list shows when the adapter has at least one item. It also shows when there is no
        // adapter yet, because the missing count defaults to 1. Otherwise the title and subtitle
        // replace it; for example, removing the only alert gives a count of 0 and hides the list.
        val empty = (getAlertsAdapter()?.itemCount ?: 1) > 0
        alertsList?.visibility = if (empty) View.VISIBLE else View.GONE
        mTvTitle.visibility = if (!empty) View.VISIBLE else View.GONE
        mTvSubtitle.visibility = if (!empty) View.VISIBLE else View.GONE
    }

    override fun removeAlert(alertId: String) {
        getAlertsAdapter()?.also { adapter ->
            adapter.removeAlert(alertId)
        }
        updateEmptyState()
    }

    override fun onAlertAdded(alert: Alert) {
        getAlertsAdapter()?.also { adapter ->
            adapter.run {
                // Removing by id first replaces an alert that is already listed instead of
                // duplicating it: adding a again to [a, b] still leaves two rows, which are then
                // re-sorted.
                removeAlert(alert.id)
                this.alerts.add(alert)
                sortAlerts()
                notifyDataSetChanged()
                notifyVisibleAlerts()
            }
        }
        updateEmptyState()
    }

    override fun showAlerts(alerts: List<Alert>) {
        getAlertsAdapter()?.also { adapter ->
            adapter.alerts.clear()
            adapter.alerts.addAll(alerts)
            adapter.sortAlerts()
            adapter.notifyDataSetChanged()
        }
        updateEmptyState()
    }

    override fun setupAlertsList(alertsAdapter: AlertsAdapter) {
        alertsList!!.also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = alertsAdapter
            alertsAdapter.layoutManager = it.layoutManager as? LinearLayoutManager
            // start() runs on every resume, so the listener is removed before it is added, which
            // keeps the RecyclerView from holding it twice. The !! throws if this runs before
            // initView.
            it.removeOnScrollListener(alertsAdapter.scrollListener)
            it.addOnScrollListener(alertsAdapter.scrollListener)
        }
    }
}

/**
 * Gives subscribe and unsubscribe the same key, read from the presenter.
 */
private val AlertsPresenter.tag: String get() = getTag()
