package app.presenter

import app.image.loader.AlertListener
import com.prinora.domain.entity.Alert

/**
 * Relays each listener event to the presenter: a changed alert reloads the list, a shown one is
 * added to the view and a dismissed one removed from it.
 */
class AlertForwarder(val presenter: AlertsPresenter) : AlertListener {
    override fun onMessage(alertId: String) {
        presenter.loadAlerts()
    }

    override fun onAlertShown(alert: Alert) {
        presenter.view.onAlertAdded(alert)
    }

    override fun onAlertDismissed(alert: Alert) {
        presenter.view.removeAlert(alert.id)
    }
}
