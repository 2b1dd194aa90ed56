package app.presenter

import app.image.loader.AlertListener
import com.prinora.domain.entity.Alert

/**
 * Relays each listener event to the presenter's view unchanged, with no filtering or state of its
 * own.
 */
class AlertForwarder(val presenter: AlertsPresenter) : AlertListener {
    override fun onMessage(alertId: String) {
        presenter.view.onMessage(alertId)
    }

    override fun onAlertShown(alert: Alert) {
        presenter.view.onAlertShown(alert)
    }

    override fun onAlertDismissed(alert: Alert) {
        presenter.view.onAlertDismissed(alert)
    }
}
