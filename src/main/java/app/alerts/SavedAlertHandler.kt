/*
 * Persists a saved system alert's timestamp only when it exceeds the shared LongRef. For example,
 * with the ref at 100, an alert at 150 stores 150, and a later alert at 120 is ignored.
 */
package app.alerts

import com.prinora.domain.entity.Alert
import kotlin.jvm.internal.Ref

class SavedAlertHandler(
        private val controller: AlertControllerImpl,
        private val latestTimestamp: Ref.LongRef
) : (Alert) -> Unit {
    override fun invoke(savedAlert: Alert) {
        if (savedAlert.timestamp > latestTimestamp.element) {
            controller.sharedPreferences.setSystemAlertsTimestamp(savedAlert.timestamp)
            latestTimestamp.element = savedAlert.timestamp
        }
    }
}
