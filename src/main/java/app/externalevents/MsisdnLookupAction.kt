/*
 * When invoked with an msisdn string, runs the hub's notificationRecorder lookup for the remote
 * user. The result goes through UserCallback to a UserResultHandler that keeps this action, so it
 * can reach the hub and the notification.
 */
package app.externalevents

import app.usecase.GetRemoteUserUseCase
import com.prinora.domain.entity.Msisdn
import com.prinora.domain.entity.FirebaseNotification

class MsisdnLookupAction(
    val hub: ExternalEventsHub,
    val notification: FirebaseNotification)
        : (String) -> Unit {
    override fun invoke(msisdn: String) {
        // UserResultHandler(this) gives the handler this action's hub and notification. It
        // publishes a found user, marks the notification seen and releases the hub's semaphore.
        hub.notificationRecorder.execute(
            GetRemoteUserUseCase.RemoteUserRequestValues(msisdn),
            UserCallback(hub, Msisdn(msisdn), UserResultHandler(this)))
    }
}
