/*
 * Continues a photo-upload notification once its relationship lookup returns. It registers a
 * PhotoUploadedEvent on the event bus, marks the notification seen and releases the semaphore
 * permit. The relationship itself is ignored, so a null result still posts the event.
 */
package app.externalevents

import com.prinora.domain.entity.PhotoUploadedFirebaseNotification
import com.prinora.domain.entity.Relationship
import com.prinora.maps.PhotoUploadedEvent

class PhotoUploadedHandler(private val hub: ExternalEventsHub,
                           private val notification: PhotoUploadedFirebaseNotification) : (Relationship?) -> Unit {
  override fun invoke(relationship: Relationship?) {
    hub.eventBus.register(PhotoUploadedEvent::class.java.simpleName, PhotoUploadedEvent(notification))
    hub.markSeen(notification)
    hub.semaphore.release()
  }

}
