/*
 * The calls that a presenter makes on the alerts screen to set up its list and to show, add,
 * update or remove alerts.
 */
package app.nav.state

import app.album.photos.AlertsAdapter
import com.prinora.domain.entity.Alert

/**
 * What AlertsView's presenter asks of its screen.
 */
interface AlertsView : BaseView {
    fun updateAlert(alert: Alert)
    /**
     * Alerts are removed by id, while updates and additions pass the whole alert.
     */
    fun removeAlert(alertId: String)
    fun onAlertAdded(alert: Alert)
    fun showAlerts(alerts: List<Alert>)
    fun setupAlertsList(alertsAdapter: AlertsAdapter)
}
