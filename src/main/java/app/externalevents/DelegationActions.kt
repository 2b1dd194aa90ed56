package app.externalevents

import com.prinora.domain.entity.FirebaseNotification
import com.prinora.domain.entity.Millis
import com.prinora.domain.entity.PendingDelegationMessage

/** A delegation was added for the named user: its message is stored for the user to see. */
class DelegationAdditionAction(private val hub: ExternalEventsHub, val notification: FirebaseNotification) : (String) -> Unit {
    val outer: ExternalEventsHub get() = hub
    override fun invoke(username: String) = saveDelegationMessage(hub, notification, username, PendingDelegationMessage.Kind.ADDITION)
}

/** A delegation was removed for the named user: its message is stored for the user to see. */
class DelegationRemovalAction(private val hub: ExternalEventsHub, private val notification: FirebaseNotification) : (String) -> Unit {
    override fun invoke(username: String) = saveDelegationMessage(hub, notification, username, PendingDelegationMessage.Kind.REMOVAL)
}

/** Once the message is stored the notification is marked seen and the hub's permit returned. */
private fun saveDelegationMessage(hub: ExternalEventsHub, notification: FirebaseNotification, username: String, kind: PendingDelegationMessage.Kind) =
    hub.mSyncerLazy.value.savePendingMessage(Millis(notification.timestamp.toDate().time), username, kind) {
        hub.markSeen(notification)
        hub.semaphore.release()
    }
