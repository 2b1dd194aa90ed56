/*
 * Processes one Firebase notification as a Runnable. run takes a permit from the hub's semaphore
 * and builds a deduplication key for the kinds that have one. If that key is already in the
 * duplicate-event history, the notification is dropped. Otherwise run dispatches by notification
 * class and by type ordinal, mostly to handler objects that carry the hub and the notification.
 * Branches with nothing left to do release the permit directly. The handlers shown, such as
 * RelationshipListener and PhotoUploadedHandler, release it when they finish.
 */
package app.externalevents

import app.core.Tracker
import app.core2.DuplicateExternalEvent
import app.usecase.DeleteLocalSafeZoneUseCase
import com.prinora.domain.entity.BaseEntity
import com.prinora.domain.entity.FirebaseNotification
import com.prinora.domain.entity.GenericFirebaseNotification
import com.prinora.domain.entity.GroupUpdatedFirebaseNotification
import com.prinora.domain.entity.PhotoUploadedFirebaseNotification

class NotificationTask(private val hub: ExternalEventsHub,
                       private val notification: FirebaseNotification) : Runnable {
  override fun run() {
    hub.tracker.log("ExternalEventsHubImpl", "Obtaining lock to process $notification…")
    // This blocks without reacting to interrupts until a permit is free, and each way out of the
    // work must end in a release, either here or in the object the work is handed to.
    hub.semaphore.acquireUninterruptibly()
    hub.tracker.log("ExternalEventsHubImpl", "…got lock, processing")

    val analytics = hub.analytics
    // Photo uploads are keyed by photo id. Ordinals 4 and 5 are keyed by date and user, 6 by date
    // and device, 14 and 15 by safe zone, relationship and date, and 16 by date and relationship.
    // For example, type value v, date d and user u give "v-d-u". A null key means the notification
    // is never deduplicated.
    val cacheKey: String? = when (notification) {
      is PhotoUploadedFirebaseNotification -> "photo:uploaded-${notification.photoId}"
      is GenericFirebaseNotification -> {
        val notificationType = notification.type
        // Lazy, so a date is built only for keys that use it, and the notification's own
        // iso8601Date is preferred over formatting its timestamp.
        val iso by lazy { notification.iso8601Date ?: analytics.formatJavaDate(notification.timestamp.toDate()) }
        // branches follow the declaration order of FirebaseNotification.Type
        when (notificationType.ordinal) {
          4, 5 ->
            "${notificationType.value}-$iso-${notification.userId}"
          6 ->
            "${notificationType.value}-$iso-${notification.deviceId}"
          14, 15 ->
            "${notificationType.value}-${notification.safeZoneId}-${notification.relationshipId}-$iso"
          16 ->
            "${notificationType.value}-$iso-${notification.relationshipId}"
          else -> null
        }
      }
      else -> null
    }

    // A duplicate is logged and dropped, and the permit is released here because no handler will
    // run.
    if (cacheKey != null && hub.duplicateExternalEventsHelper.isInHistory(DuplicateExternalEvent(cacheKey), hub.tracker)) {
      hub.tracker.log("ExternalEventsHubImpl", "Already handled $notification, ignoring ${DuplicateExternalEvent(cacheKey)}")
      hub.semaphore.release()
      return
    }

    hub.tracker.log("ExternalEventsHubImpl", "Received $notification")

    when (notification) {
      // branches follow the declaration order of FirebaseNotification.Type
      is GenericFirebaseNotification -> when (notification.type.ordinal) {
        // The relationship is looked up so that RelationshipListener can subscribe to its chat
        // messages. Without both a user id and a relationship id there is nothing to look up, so
        // the permit is released at once.
        0, 1, 2 -> {
          val relationshipId = notification.relationshipId
          if (notification.userId != null && relationshipId != null) {
            hub.settingsStore.getRelationship(relationshipId.value, RelationshipListener(hub, relationshipId))
          } else {
            hub.semaphore.release()
          }
          // Only notifications not flagged as inserted move the stored last-notification timestamp
          // forward.
          if (!notification.inserted) {
            hub.preferences.saveLastNotificationTimestamp(notification.timestamp)
          }
        }
        3 -> {
          // This branch and the other deliverOrFail branches pass the type, the one value their
          // handler relies on and the handler object.
          hub.deliverOrFail(notification.type, notification.userMsisdn, MsisdnLookupAction(hub, notification))
        }
        4 -> {
          hub.deliverOrFail(notification.type, notification.username, DelegationAdditionAction(hub, notification))
        }
        5 -> {
          hub.deliverOrFail(notification.type, notification.username, DelegationRemovalAction(hub, notification))
        }
        6 -> {
          hub.deliverOrFail(notification.type, notification.deviceId, DeviceUpdateHandler(hub, notification))
        }
        7, 14, 16, 18, 19, 21 -> {
          hub.deliverOrFail(notification.type, notification.relationshipId,
                  RelationshipEventHandler(hub, notification))
        }
        8, 10 -> {
          hub.deliverOrFail(notification.type, notification.liveId, LiveNotificationHandler(hub, notification))
        }
        9 -> {
          hub.deliverOrFail(notification.type, notification.liveId, LiveLookupHandler(hub, notification))
        }
        11, 12, 13 -> {
          hub.deliverOrFail(notification.type, notification.relationshipId,
                  RelationshipChangeHandler(hub, notification))
        }
        // Type 15 needs both the relationship id and the safe-zone id. If either is null, an
        // IllegalArgumentException is sent to the tracker and the permit is released with no
        // further work.
        15 -> {
          val type = notification.type
          val mandatoryArguments = arrayOf<BaseEntity?>(notification.relationshipId, notification.safeZoneId)
          if (mandatoryArguments.any { it == null }) {
            hub.tracker.trackException(Tracker.LogLevel.NOTIFICATION, "${type.value} with null mandatory argument",
                    IllegalArgumentException(), "ExternalEventsHubImpl")
            hub.semaphore.release()
          } else {
            // These !! cannot fail, because both values were checked for null just above.
            val relationshipId = notification.relationshipId!!
            val safeZoneId = notification.safeZoneId!!
            // delegate further work to RelationshipDeleteCallback
            hub.deleteLocalSafeZoneUseCase.execute(DeleteLocalSafeZoneUseCase.RequestValues(relationshipId.value, safeZoneId.value),
                    RelationshipDeleteCallback(hub, safeZoneId, relationshipId))
            hub.markSeen(notification)
            // Released right after execute() is called, without waiting for
            // RelationshipDeleteCallback.
            hub.semaphore.release()
          }
        }
        // Type 17 needs no work beyond giving back the permit.
        17 -> {
          hub.semaphore.release()
        }
        20 -> {
          hub.deliverOrFail(notification.type, notification.relationshipId, RelationshipIdHandler(hub, notification))
        }
        22 -> {
          hub.deliverOrFail(notification.type, notification.relationshipId, RelationshipLookup(hub, notification))
        }
      }
      is GroupUpdatedFirebaseNotification -> {
        // Both of these branches fetch the relationship by id and continue in the callback object.
        // PhotoUploadedHandler releases the permit after posting its event.
        hub.getRelationship(notification.relationshipId, GroupRelationshipCallback(hub, notification))
      }
      is PhotoUploadedFirebaseNotification -> {
        hub.getRelationship(notification.relationshipId, PhotoUploadedHandler(hub, notification))
      }
    }
  }
}
