package app.externalevents

import com.prinora.domain.entity.FirebaseNotification

/** Hands each notification the user service reports to the hub's handler thread, one at a time. */
class ExternalEventsListener(private val hub: ExternalEventsHub) : (FirebaseNotification) -> Unit {
    override fun invoke(notification: FirebaseNotification) {
        hub.ensureHandlerThread()
        hub.mHandler.post(NotificationTask(hub, notification))
    }
}
