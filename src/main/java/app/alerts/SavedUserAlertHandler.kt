/*
 * Applies the same rule to user alerts: the shared LongRef only moves forward, and
 * setUserAlertsTimestamp is called only when a saved alert's timestamp exceeds it.
 */
package app.alerts

import com.prinora.domain.entity.Alert
import kotlin.jvm.internal.Ref

class SavedUserAlertHandler(private val controller: AlertControllerImpl, private val latestTimestamp: Ref.LongRef) : (Alert) -> Unit {

    override fun invoke(savedAlert: Alert) {
        if (savedAlert.timestamp > latestTimestamp.element) {
            controller.sharedPreferences.setUserAlertsTimestamp(savedAlert.timestamp)
            latestTimestamp.element = savedAlert.timestamp
        }
    }
}
