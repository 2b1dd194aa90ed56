/*
 * Contract for alerts: listeners are AlertListener instances added through addListener, lookups
 * return an Alert or null, and loadAlert, fetchAlert and getAlerts declare WolaException.
 */
package service

import app.image.loader.AlertListener
import com.prinora.domain.entity.Alert
import com.prinora.domain.exceptions.WolaException

interface AlertService {

    fun addListener(listener: AlertListener)

    fun clearAlerts()

    fun isDismissed(alertId: String): Boolean

    fun getAlertCount(): Int

    @Throws(WolaException::class)
    fun loadAlert(alertId: String): Alert?

    @Throws(WolaException::class)
    fun fetchAlert(id: String): Alert?

    fun refresh()

    fun getUnreadCount(): Int

    @Throws(WolaException::class)
    fun getAlerts(): List<Alert>

    fun dismissAlert(alert: Alert)
}
