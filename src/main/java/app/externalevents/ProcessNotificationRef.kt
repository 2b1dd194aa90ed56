/*
 * Posts each incoming Firebase notification as a NotificationTask on the hub's handler instead of
 * processing it within this call.
 */
package app.externalevents

import com.prinora.domain.entity.FirebaseNotification

class ProcessNotificationRef(private val hub: ExternalEventsHub) : (FirebaseNotification) -> Unit {
  override fun invoke(notification: FirebaseNotification) {
    // post for later processing:
    hub.mHandler.post(NotificationTask(hub, notification))
  }
}
