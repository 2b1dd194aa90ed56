/*
 * Refreshes the bottom bar's alerts badge when an alert message arrives or an alert is dismissed;
 * showing an alert leaves the badge as it is.
 */
package app.chat.adapter

import app.image.loader.AlertListener
import com.prinora.domain.entity.Alert
import com.prinora.maps.component.BottomNavBar

class BottomNavAlertListener(private val bar: BottomNavBar) : AlertListener {
  override fun onMessage(alertId: String) {
    val defaultZero = BottomNavBar.DEFAULT_ZERO
    bar.observeAlertsBadge()
  }

  override fun onAlertDismissed(alert: Alert) {
    val defaultZero = BottomNavBar.DEFAULT_ZERO
    bar.observeAlertsBadge()
  }

  override fun onAlertShown(alert: Alert) {
    // No response required.
  }
}
